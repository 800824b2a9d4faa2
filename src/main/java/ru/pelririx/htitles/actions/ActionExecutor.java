/*
 * Turns configured action lines into effects for one player. execute fills in the placeholders and
 * queues one main-thread task that passes each line to run. run splits the line by LINE into a
 * type and a value, and splits the value on ';' into positional parts. Optional parts go through
 * part, which falls back to a safe setting from config. A bad required part or an unknown type
 * throws instead, and execute's loop logs it and skips only that line.
 */
package ru.pelririx.htitles.actions;

import java.time.Duration;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;
import ru.pelririx.htitles.config.Config;
import ru.pelririx.htitles.utils.HexSupport;

/*
* Runs the action lines of config.yml, each "[type] value", for a player.
 */
public class ActionExecutor {
    /**
     * matches() anchors the whole line, so any text before the bracket fails; "[title] Big;Small"
     * gives type "title" and value "Big;Small".
     */
    private static final Pattern LINE = Pattern.compile("\\[(\\w+)]\\s*(.*)");

    private final Config config;
    private final JavaPlugin plugin;

    public ActionExecutor(Config config, JavaPlugin plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    /**
     * Fills in %player%, %size%, %word% and %title%, then runs the lines in order as the next
     * task on the main thread. A line that cannot run is skipped with a warning and the rest still
     * run.
     */
    public void execute(Player player, List<String> actions, Location location, int size, String word, String title) {
        Bukkit.getScheduler().runTask(plugin, () -> {
            for (String action : actions) {
                String line = action.replace("%player%", player.getName()).replace("%size%", String.valueOf(size))
                        .replace("%word%", word).replace("%title%", title);
                try {
                    // Only RuntimeException is caught, which covers every failure run raises here,
                    // so one bad line cannot stop the lines after it.
                    run(player, line, location);
                } catch (RuntimeException e) {
                    plugin.getLogger().warning("Skipped action '" + line + "': " + e.getMessage());
                }
            }
        });
    }

    private void run(Player player, String line, Location location) {
        Matcher matcher = LINE.matcher(line);
        if (!matcher.matches()) throw new IllegalArgumentException("expected [type] value");
        String value = matcher.group(2);
        // split always yields at least parts[0] (even for an empty value) but drops trailing empty
        // strings; "Safe;Pinkish;;2" gives four parts, with "" at index 2.
        String[] parts = value.split(";");
        // The type is case-insensitive; message, actionbar and console use the whole value, so
        // their semicolons stay in the text.
        switch (matcher.group(1).toLowerCase()) {
            case "message" -> player.sendMessage(text(value));
            case "actionbar" -> player.sendActionBar(text(value));
            case "title" -> player.showTitle(Title.title(text(parts[0]), text(part(parts, 1, s -> s, () -> "")),
                    Title.Times.times(Duration.ofMillis(config.settings_title_oneD),
                            Duration.ofMillis(config.settings_title_twoD), Duration.ofMillis(config.settings_title_threeD))));
            case "bossbar" -> {
                // Parts are name;colour;overlay;progress. If the configured safe colour or overlay
                // name is itself invalid, valueOf throws from inside part's catch and the whole
                // line is skipped.
                BossBar bossBar = BossBar.bossBar(text(parts[0]),
                        part(parts, 3, ActionExecutor::progress, () -> config.settings_bossbar_safeFloat),
                        part(parts, 1, BossBar.Color::valueOf, () -> BossBar.Color.valueOf(config.settings_bossbar_safeColor)),
                        part(parts, 2, BossBar.Overlay::valueOf, () -> BossBar.Overlay.valueOf(config.settings_bossbar_safeOverlay)));
                player.showBossBar(bossBar);
                // The title's stay time in milliseconds becomes ticks by integer division: 100 ms
                // gives 2 ticks, and anything under 50 ms gives 0.
                Bukkit.getScheduler().runTaskLater(plugin, () -> player.hideBossBar(bossBar), config.settings_title_twoD / 50L);
            }
            // A key without a namespace gets "minecraft:"; a key with characters such as a space
            // throws and skips the line. The sound plays at the given location, not the player's
            // own.
            case "sound" -> player.playSound(Sound.sound(Key.key(parts[0].trim()), Sound.Source.MASTER,
                            part(parts, 1, Float::parseFloat, () -> config.settings_sound_safeVolume),
                            part(parts, 2, Float::parseFloat, () -> config.settings_sound_safePitch)),
                    location.getX(), location.getY(), location.getZ());
            // The particle name is required and parsed outside part, so an unknown name skips the
            // line, while count, offsets and speed each fall back on their own.
            case "particle" -> player.spawnParticle(Particle.valueOf(parts[0].trim()), location,
                    part(parts, 1, Integer::parseInt, () -> config.settings_particle_safeCount),
                    part(parts, 2, Double::parseDouble, () -> config.settings_particle_safeOffSetX),
                    part(parts, 3, Double::parseDouble, () -> config.settings_particle_safeOffSetY),
                    part(parts, 4, Double::parseDouble, () -> config.settings_particle_safeOffSetZ),
                    part(parts, 5, Double::parseDouble, () -> (double) config.settings_particle_safeSpeed));
            case "console" -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), value);
            default -> throw new IllegalArgumentException("unknown type");
        }
    }

    private static Component text(String text) {
        // HexSupport runs first so that "&" and hex codes are already "§" codes when the legacy
        // section deserializer reads them.
        return LegacyComponentSerializer.legacySection().deserialize(HexSupport.format(text));
    }

    /** The optional value at index, or the safe setting when it is missing or not valid. */
    private static <T> T part(String[] parts, int index, Function<String, T> parser, Supplier<T> safe) {
        // Catches index overflow, NumberFormatException and the IllegalArgumentException from
        // valueOf or progress alike; the safe supplier is only evaluated on failure.
        try {
            return parser.apply(parts[index].trim());
        } catch (RuntimeException e) {
            return safe.get();
        }
    }

    private static float progress(String text) {
        float progress = Float.parseFloat(text);
        // Written negated so that NaN, which fails every comparison, is also rejected; "2" is
        // rejected too and gives the safe value.
        if (!(progress >= 0 && progress <= 1)) throw new IllegalArgumentException("progress out of 0..1");
        return progress;
    }
}
