/*
 * Lets a player set a suffix through a request and a later "/hsuffix confirm". A requested text
 * has its colour codes stripped for checking, is rejected if it contains a blocked word or exceeds
 * the configured suffix length, and otherwise is formatted with HexSupport and kept per player
 * UUID until confirmed. A scheduled task clears a request still waiting when the suffix delay runs
 * out and runs the expiry actions. Every reply, including those for a missing permission, empty
 * arguments and a missing pending request, runs through ActionExecutor with the maximum suffix
 * size passed along.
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
* Class for controlling the /hsuffix command.
 */
public class SuffixHandler implements CommandExecutor, TabCompleter {
    private final ActionExecutor actionExecutor;
    private final Config config;
    /**
     * Maps each player to the single suffix awaiting confirmation. A second request before
     * confirming overwrites the first.
     */
    private final Map<UUID, String> pendingTitles = new HashMap<>();

    public SuffixHandler(ActionExecutor actionExecutor, Config config) {
        this.actionExecutor = actionExecutor;
        this.config = config;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // Only players are handled. Other senders get no reply, and returning true keeps Bukkit's
        // usage text from showing.
        if (!(sender instanceof Player player)) return true;

        Location pLocation = player.getLocation();
        UUID pUUID = player.getUniqueId();

        // The permission is checked before anything else, so without it even "confirm" and the
        // help reply are refused.
        if (!player.hasPermission("htitle.suffix")) {
            actionExecutor.execute(player, config.actions_suffixPermission, pLocation,
                    config.settings_max_size_suffix, config.settings_unknown, config.settings_unknown);
            return true;
        }

        if (args.length == 0) {
            actionExecutor.execute(player, config.actions_suffixHelp, pLocation,
                    config.settings_max_size_suffix, config.settings_unknown, config.settings_unknown);
            return true;
        }

        // "confirm" is matched ignoring case, and only as the first word. Removing the entry means
        // a repeated confirm, or one after expiry, falls through to the confirmNull actions.
        if (args[0].equalsIgnoreCase("confirm")) {
            if (pendingTitles.containsKey(pUUID)) {
                String title = pendingTitles.get(pUUID);
                pendingTitles.remove(pUUID);
                actionExecutor.execute(player, config.actions_suffixFinish, pLocation,
                        config.settings_max_size_suffix, config.settings_unknown, title);
            } else {
                actionExecutor.execute(player, config.actions_confirmNull, pLocation,
                        config.settings_max_size_suffix, config.settings_unknown, config.settings_unknown);
            }
            return true;
        }

        String rawTitle = String.join(" ", args);
        // Codes are stripped for the checks only. "&#" must go before "#", otherwise a lone "&"
        // remains. Example: "&aPro&#00ff00X" becomes "ProX", length 4.
        String cleanTitle = rawTitle
                .replaceAll("&#[a-fA-F\\d]{6}(?=.)", "")
                .replaceAll("#[a-fA-F\\d]{6}(?=.)", "")
                .replaceAll("&[0-9a-fk-or]", "")
                .replaceAll("§[0-9a-fk-or]", "");

        // Words are matched case-sensitively against the stripped text, so a word split by a
        // colour code, like "b&ad" for "bad", is still caught. Only the first match is reported.
        for (String blocked : config.settings_blocked_words) {
            if (cleanTitle.contains(blocked)) {
                actionExecutor.execute(player, config.actions_blockedWord, pLocation,
                        config.settings_max_size_suffix, blocked, cleanTitle);
                return true;
            }
        }

        // For example, "ProX" from the comment above counts 4 and passes any maximum of 4 or more.
        // A surrogate pair such as an emoji counts as 1.
        int length = cleanTitle.codePointCount(0, cleanTitle.length());
        if (length > config.settings_max_size_suffix) {
            actionExecutor.execute(player, config.actions_maxSize, pLocation,
                    config.settings_max_size_suffix, config.settings_unknown, cleanTitle);
            return true;
        }

        // Formatting is applied to the raw text rather than the stripped one, so the stored suffix
        // keeps its colour codes.
        String formattedTitle = HexSupport.format(rawTitle);
        pendingTitles.put(pUUID, formattedTitle);
        actionExecutor.execute(player, config.actions_suffixConfirm, pLocation,
                config.settings_max_size_suffix, config.settings_unknown, formattedTitle);

        // The delay is in milliseconds, counted on the main thread in ticks of 50 ms. The expiry
        // message is sent only if this request was still pending when it ran out.
        Bukkit.getScheduler().runTaskLater(JavaPlugin.getPlugin(Main.class), new Runnable() {
            @Override
            public void run() {
                // The player and location used here are those captured when the request was made.
                // The delay divides with truncation, so 1234 ms becomes 24 ticks and anything
                // under 50 ms becomes 0.
                if (pendingTitles.remove(pUUID, formattedTitle)) {
                    actionExecutor.execute(player, config.actions_confirmExpired, pLocation,
                            config.settings_max_size_suffix, config.settings_unknown, formattedTitle);
                }
            }
        }, config.settings_delay_suffix / 50L);

        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                                      String[] args) {
        List<String> completions = new ArrayList<>();
        if (sender.hasPermission("htitle.suffix")) {
            if (args.length == 1) {
                // One suggestion, the configured text run through HexSupport, is offered for the
                // first argument to players holding the suffix permission. "confirm" is not
                // suggested.
                completions.add(HexSupport.format(config.settings_tabCompleter_suffixHandler));
            }
        }
        return completions;
    }
}
