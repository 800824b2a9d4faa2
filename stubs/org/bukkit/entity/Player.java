// Stand-in for the server API (not the real server): a player who prints, a line each, what he receives.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.command.CommandSender;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;

public class Player implements CommandSender, Audience {
    private static final LegacyComponentSerializer AMPERSAND =
            LegacyComponentSerializer.builder().character('&').hexColors().build();

    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Location location;
    private final Set<String> permissions;

    public Player(String name, Location location, Collection<String> permissions) {
        this.name = name;
        this.location = location;
        this.permissions = Set.copyOf(permissions);
    }

    public UUID getUniqueId() { return uniqueId; }

    public Location getLocation() { return location; }

    @Override
    public String getName() { return name; }

    @Override
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    @Override
    public void sendMessage(String message) { receive("message", message); }

    @Override
    public void sendMessage(Component message) { receive("message", text(message)); }

    @Override
    public void sendActionBar(Component message) { receive("actionbar", text(message)); }

    @Override
    public void showTitle(Title title) {
        Title.Times times = title.times();
        receive("title", text(title.title()), text(title.subtitle()),
                times.fadeIn().toMillis(), times.stay().toMillis(), times.fadeOut().toMillis());
    }

    @Override
    public void showBossBar(BossBar bar) {
        receive("bossbar shown", text(bar.name()), bar.color(), bar.overlay(), bar.progress());
    }

    @Override
    public void hideBossBar(BossBar bar) { receive("bossbar hidden", text(bar.name())); }

    @Override
    public void playSound(Sound sound, double x, double y, double z) {
        receive("sound", sound.name().asString(), sound.volume(), sound.pitch(), new Location(x, y, z));
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        receive("particle", particle, location, count, offsetX + " " + offsetY + " " + offsetZ, extra);
    }

    /**
     * Output lines show colours as "&" codes with "&#rrggbb" hex, where a real client renders
     * them.
     */
    private static String text(Component component) { return AMPERSAND.serialize(component); }

    private void receive(String kind, Object... values) {
        Bukkit.out.accept(name + " " + kind + ": "
                + Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(" | ")));
    }
}
