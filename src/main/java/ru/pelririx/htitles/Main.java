/*
 * Bukkit plugin entry point that, on enable, writes the default config, builds and initializes one
 * Config, passes it to a single ActionExecutor, and registers three command executors that share
 * both objects.
 */
package ru.pelririx.htitles;

import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

import ru.pelririx.htitles.actions.ActionExecutor;
import ru.pelririx.htitles.command.CommandHandler;
import ru.pelririx.htitles.command.PrefixHandler;
import ru.pelririx.htitles.command.SuffixHandler;
import ru.pelririx.htitles.config.Config;

public class Main extends JavaPlugin {
	@Override
	public void onEnable() {
		// Writes the bundled config.yml only when none exists, so a server's edited file is kept.
		saveDefaultConfig();
		Config config = new Config(this);
		config.init();
		ActionExecutor actionExecutor = new ActionExecutor(config, this);

		// getCommand returns null for a command not declared in plugin.yml, so requireNonNull
		// makes enabling fail at once instead of failing later.
		Objects.requireNonNull(getCommand("hsuffix")).setExecutor(new SuffixHandler(actionExecutor, config));
		Objects.requireNonNull(getCommand("hprefix")).setExecutor(new PrefixHandler(actionExecutor, config));
		Objects.requireNonNull(getCommand("htitles")).setExecutor(new CommandHandler(config, actionExecutor));
	}
}
