/*
 * Lets a player set a prefix in two steps. The requested text is checked and kept as a pending
 * title, and "/hprefix confirm" before the delay runs out runs the finish actions with that title.
 * The check strips colour codes, rejects blocked words and texts longer than the configured
 * maximum, then stores the HexSupport-formatted raw text under the player's UUID. A delayed task
 * drops an unconfirmed request and runs the expiry actions. Every outcome, including the
 * permission and help replies, goes through ActionExecutor with the maximum prefix size passed
 * along.
 */
package ru.pelririx.htitles.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

import ru.pelririx.htitles.Main;
import ru.pelririx.htitles.actions.ActionExecutor;
import ru.pelririx.htitles.config.Config;
import ru.pelririx.htitles.utils.HexSupport;

/*
* Class for controlling the /hprefix command.
 */
public class PrefixHandler implements CommandExecutor, TabCompleter {
    private final ActionExecutor actionExecutor;
    private final Config config;
    /**
     * Holds one pending formatted title per player. A new request replaces the earlier one, and
     * either confirm or the expiry task removes it.
     */
    private final Map<UUID, String> pendingTitles = new HashMap<>();

    public PrefixHandler(ActionExecutor actionExecutor, Config config) {
        this.actionExecutor = actionExecutor;
        this.config = config;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // Console senders are ignored. Returning true keeps Bukkit from printing the usage text.
        if (!(sender instanceof Player player)) return true;

        Location pLocation = player.getLocation();
        UUID pUUID = player.getUniqueId();

        if (!player.hasPermission("htitle.prefix")) {
            actionExecutor.execute(player, config.actions_prefixPermission, pLocation,
                    config.settings_max_size_prefix, config.settings_unknown, config.settings_unknown);
            return true;
        }

        if (args.length == 0) {
            actionExecutor.execute(player, config.actions_prefixHelp, pLocation,
                    config.settings_max_size_prefix, config.settings_unknown, config.settings_unknown);
            return true;
        }

        // Only the first word is compared, ignoring case, so "/hprefix CONFIRM extra" also
        // confirms. The title is taken out of the map, so a second confirm gets the confirmNull
        // actions.
        if (args[0].equalsIgnoreCase("confirm")) {
            if (pendingTitles.containsKey(pUUID)) {
                String title = pendingTitles.get(pUUID);
                pendingTitles.remove(pUUID);
                actionExecutor.execute(player, config.actions_prefixFinish, pLocation,
                        config.settings_max_size_prefix, config.settings_unknown, title);
            } else {
                actionExecutor.execute(player, config.actions_confirmNull, pLocation,
                        config.settings_max_size_prefix, config.settings_unknown, config.settings_unknown);
            }
            return true;
        }

        String rawTitle = String.join(" ", args);
        // Colour codes are removed only for the blocked-word and length checks. Example:
        // "&#ff0000Hi &lKing" becomes "Hi King", 7 characters. The lookahead leaves a hex code
        // standing at the very end of the text, and uppercase codes such as "&A" are not stripped,
        // so both count toward the length.
        String cleanTitle = rawTitle
                .replaceAll("&#[a-fA-F\\d]{6}(?=.)", "")
                .replaceAll("#[a-fA-F\\d]{6}(?=.)", "")
                .replaceAll("&[0-9a-fk-or]", "")
                .replaceAll("§[0-9a-fk-or]", "");

        // The check is case-sensitive and stops at the first blocked word that matches. That word
        // and the clean title are handed to the actions.
        for (String blocked : config.settings_blocked_words) {
            if (cleanTitle.contains(blocked)) {
                actionExecutor.execute(player, config.actions_blockedWord, pLocation,
                        config.settings_max_size_prefix, blocked, cleanTitle);
                return true;
            }
        }

        // Counting code points makes a character outside the Basic Multilingual Plane count as
        // one. A length equal to the maximum is still accepted.
        int length = cleanTitle.codePointCount(0, cleanTitle.length());
        if (length > config.settings_max_size_prefix) {
            actionExecutor.execute(player, config.actions_maxSize, pLocation,
                    config.settings_max_size_prefix, config.settings_unknown, cleanTitle);
            return true;
        }

        // The raw text, codes included, is what gets formatted and stored, so the confirmed title
        // keeps its colours.
        String formattedTitle = HexSupport.format(rawTitle);
        pendingTitles.put(pUUID, formattedTitle);
        actionExecutor.execute(player, config.actions_prefixConfirm, pLocation,
                config.settings_max_size_prefix, config.settings_unknown, formattedTitle);

        // The delay is set in milliseconds and runs on the main thread in ticks of 50 ms. The expiry
        // message is sent only if this request was still pending when the delay ran out.
        Bukkit.getScheduler().runTaskLater(JavaPlugin.getPlugin(Main.class), new Runnable() {
            @Override
            public void run() {
                // The task uses the player and location captured when the request was made. The
                // tick count is truncated: 30000 ms gives 600 ticks, and 1234 ms gives 24 ticks.
                if (pendingTitles.remove(pUUID, formattedTitle)) {
                    actionExecutor.execute(player, config.actions_confirmExpired, pLocation,
                            config.settings_max_size_prefix, config.settings_unknown, formattedTitle);
                }
            }
        }, config.settings_delay_prefix / 50L);

        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                                      String[] args) {
        List<String> completions = new ArrayList<>();
        if (sender.hasPermission("htitle.prefix")) {
            if (args.length == 1) {
                // Only the configured text, formatted, is suggested for the first argument.
                // "confirm" is not offered.
                completions.add(HexSupport.format(config.settings_tabCompleter_prefixHandler));
            }
        }
        return completions;
    }
}
