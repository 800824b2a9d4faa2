// Stand-in for the server API (not the real server): the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();
    private File dataFolder;
    private Logger logger;

    /** Called by the stand-in server before onEnable, as the server's plug-in loader would. */
    public final void init(String name, File dataFolder) {
        plugins.put(getClass(), this);
        this.dataFolder = dataFolder;
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage("[" + name + "] " + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(Bukkit.getLogger());
    }

    /** The loaded instance of a plug-in's main class. */
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) { return clazz.cast(plugins.get(clazz)); }

    public void onEnable() {}

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    /** Null for a command that plugin.yml does not declare. */
    public PluginCommand getCommand(String name) { return Bukkit.getPluginCommand(name); }

    /** Copies the bundled config.yml into the data folder, only if it is missing there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
