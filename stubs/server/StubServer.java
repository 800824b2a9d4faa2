// Stand-in for the Minecraft server (not the real one): loads the plug-in as a server would and runs typed commands.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StubServer {
    private StubServer() {}

    /** Reads plugin.yml, registers its commands, creates the main class and enables it on the main thread. */
    @SuppressWarnings("unchecked")
    public static JavaPlugin enable(File dataFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(StubServer.class.getResourceAsStream("/plugin.yml"));
        Bukkit.commands.clear();
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, command) ->
                Bukkit.commands.put(name, new PluginCommand(String.valueOf(command.get("usage")))));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init((String) description.get("name"), dataFolder);
        Bukkit.getScheduler().runAndWait(plugin::onEnable);
        return plugin;
    }

    /** Runs a command line, without its slash, on the main thread and waits for the replies. */
    public static void type(CommandSender sender, String line) {
        Bukkit.getScheduler().runAndWait(() -> Bukkit.dispatchCommand(sender, line));
    }

    /** The completions that the sender gets for a command line without its slash. */
    public static List<String> tab(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = Bukkit.getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Steve at 0 64 0 holds the permissions given as arguments; lines are read until the end of input. */
    public static void main(String[] args) throws Exception {
        enable(new File("target/server/plugins/hTitles"));
        Player steve = new Player("Steve", new Location(0, 64, 0), List.of(args));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("/")) {
                type(steve, line.substring(1));
            } else if (line.startsWith("tab /")) {
                Bukkit.out.accept("tab: " + String.join(", ", tab(steve, line.substring(5))).replace('§', '&'));
            } else if (!line.isBlank()) {
                type(Bukkit.getConsoleSender(), line);
            }
        }
        System.exit(0);
    }
}
