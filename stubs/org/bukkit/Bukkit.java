// Stand-in for the server API (not the real server): only the members that hTitles and the stand-in server call.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    /** Where the stand-in prints what players and the console receive and what is logged. */
    public static volatile Consumer<String> out = System.out::println;
    /** The commands that the stand-in server registered from plugin.yml. */
    public static final Map<String, PluginCommand> commands = new HashMap<>();

    private static final Logger logger = Logger.getLogger("Minecraft");
    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final CommandSender console = new CommandSender() {
        public boolean hasPermission(String permission) { return true; }
        public String getName() { return "CONSOLE"; }
        public void sendMessage(String message) { out.accept(message); }
    };

    static {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.accept("[" + record.getLevel() + "] " + record.getMessage()
                        + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }
            public void flush() {}
            public void close() {}
        });
    }

    private Bukkit() {}

    public static Logger getLogger() { return logger; }

    public static CommandSender getConsoleSender() { return console; }

    public static BukkitScheduler getScheduler() { return scheduler; }

    public static PluginCommand getPluginCommand(String name) { return commands.get(name); }

    /** Runs a command line without its slash; a line sent by the console is printed as "console: line". */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) out.accept("console: " + commandLine);
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) return false;
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing " + commandLine, e);
        }
        return true;
    }
}
