// Stand-in for the server API (not the real server): a command that plugin.yml declares.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** When the executor answers false, the sender gets the usage from plugin.yml. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor.onCommand(sender, this, label, args)) return true;
        sender.sendMessage(usage.replace("<command>", label));
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return executor instanceof TabCompleter completer ? completer.onTabComplete(sender, this, alias, args) : List.of();
    }
}
