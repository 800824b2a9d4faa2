/*
 * Handles the admin command. A sender with the "htitle.admin" permission reloads the configuration
 * with "reload" and sees help for anything else. The only tab completion offered is "reload".
 * Players get feedback through ActionExecutor using action lists read from Config, while console
 * senders get a line in the server log instead.
 */
package ru.pelririx.htitles.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.pelririx.htitles.actions.ActionExecutor;
import ru.pelririx.htitles.config.Config;

/*
* Class for controlling commands. It includes the /htitles reload command.
 */
public class CommandHandler implements CommandExecutor, TabCompleter {
    private final Config config;
    private final ActionExecutor actionExecutor;

    public CommandHandler(Config config, ActionExecutor actionExecutor) {
        this.config = config;
        this.actionExecutor = actionExecutor;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // Without the permission, a player gets the configured no-permission actions and a console
        // sender gets nothing. Returning false lets Bukkit answer with the command's usage text.
        if (!sender.hasPermission("htitle.admin")) {
            if (sender instanceof Player player) {
                actionExecutor.execute(player, config.actions_noPermsReload, player.getLocation(),
                        config.settings_zero, config.settings_unknown, config.settings_unknown);
            }
            return false;
        }

        if (args.length == 0) {
            handleHelp(sender);
            return true;
        }

        // Matching ignores case, so "RELOAD" also reloads. Arguments after the first are ignored,
        // and any other first word only shows help.
        String subCommand = args[0].toLowerCase();

        if (subCommand.equals("reload")) {
            return handleReload(sender);
        } else {
            handleHelp(sender);
            return true;
        }
    }

    private boolean handleReload(CommandSender sender) {
        // The reload runs before the feedback, so actions_reloaded is read from the freshly loaded
        // configuration.
        config.init();
        if (sender instanceof Player player) {
            actionExecutor.execute(player, config.actions_reloaded, player.getLocation(),
                    config.settings_zero, config.settings_unknown, config.settings_unknown);
        } else {
            Bukkit.getLogger().warning("[hTitles] Config has been successfully updated by Console!");
        }

        return true;
    }

    private void handleHelp(CommandSender sender) {
        if (sender instanceof Player player) {
            actionExecutor.execute(player, config.actions_help, player.getLocation(),
                    config.settings_zero, config.settings_unknown, config.settings_unknown);
        } else {
            Bukkit.getLogger().warning("[hTitles] Commands: /htitles reload");
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                                      String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is completed, and only for senders with the admin permission.
        // Everyone else gets an empty list rather than null.
        if (sender.hasPermission("htitle.admin")) {
            if (args.length == 1) {
                completions.add("reload");
            }
        }

        return completions;
    }
}
