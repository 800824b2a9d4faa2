/*
 * Loads plugin settings and message lists from config.yml in the plugin's data folder into public
 * fields, which other code can read directly or through the matching getters. The constructor only
 * stores the plugin, so init() must run before any value is read; until then every object field is
 * null and every numeric field is zero. Each init() call reads the file again and replaces every
 * settings and actions field, so calling it again acts as a reload. Missing number and string keys
 * take hard-coded defaults, while missing list keys give empty lists.
 */
package ru.pelririx.htitles.config;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds one snapshot of the configuration; the fields are public and non-final, so any caller can
 * overwrite a value until the next init() replaces it.
 */
public class Config {

    /**
     * Title values read from settings.titleAction, defaulting to 1500, 3000 and 1500.
     */
    public int settings_title_oneD;
    public int settings_title_twoD;
    public int settings_title_threeD;

    /**
     * Boss bar fallbacks; overlay and color are kept as raw strings, and nothing here checks them
     * against any enum.
     */
    public float settings_bossbar_safeFloat;
    public String settings_bossbar_safeOverlay;
    public String settings_bossbar_safeColor;

    public float settings_sound_safeVolume;
    public float settings_sound_safePitch;

    /**
     * Particle fallbacks; count defaults to 20, speed to 0.1 and each offset to 0.1.
     */
    public int settings_particle_safeCount;
    /**
     * Boxed Double, so these are null before init(); unboxing them at that point throws a
     * NullPointerException. After init() they are never null, because getDouble returns a
     * primitive that is autoboxed.
     */
    public Double settings_particle_safeOffSetX;
    public Double settings_particle_safeOffSetY;
    public Double settings_particle_safeOffSetZ;
    public float settings_particle_safeSpeed;

    /**
     * Size limits for suffix and prefix, defaulting to 14 and 8.
     */
    public int settings_max_size_suffix;
    public int settings_max_size_prefix;

    /**
     * Both delays default to 15000 when the key is absent.
     */
    public int settings_delay_suffix;
    public int settings_delay_prefix;

    /**
     * Empty, not null, after init() when settings.blockedWords is missing.
     */
    public List<String> settings_blocked_words;

    public String settings_unknown;
    public int settings_zero;

    /**
     * Message and action lines for each command outcome, each read as a string list from the
     * actions section, so a missing key leaves an empty list rather than null.
     */
    public  List<String> actions_suffixHelp;
    public  List<String> actions_prefixHelp;
    public  List<String> actions_suffixPermission;
    public  List<String> actions_prefixPermission;
    public  List<String> actions_suffixFinish;
    public  List<String> actions_prefixFinish;
    public  List<String> actions_suffixConfirm;
    public  List<String> actions_prefixConfirm;
    public  List<String> actions_maxSize;
    public  List<String> actions_confirmExpired;
    public  List<String> actions_confirmNull;
    public  List<String> actions_blockedWord;
    public  List<String> actions_noPermsReload;
    public  List<String> actions_reloaded;
    public  List<String> actions_help;

    /**
     * Tab-completion labels, defaulting to grey-colored text written with the & color-code prefix.
     */
    public String settings_tabCompleter_suffixHandler;
    public String settings_tabCompleter_prefixHandler;

    /**
     * Needed only to find the data folder; it is fixed for the life of this object.
     */
    private final JavaPlugin plugin;

    public Config(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads the file on every call, with no caching, so callers should run it once at startup and
     * again only on an explicit reload.
     */
    public void init() {
        // Points at config.yml in the plugin's data folder; this method never creates or copies
        // the file.
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        // When the file is missing or cannot be parsed, Bukkit returns an empty configuration, and
        // every value below then falls back to its default.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);

        // getStringList gives an empty list for an absent key or a non-list value.
        actions_suffixHelp = config.getStringList("actions.suffixHelp");
        actions_prefixHelp = config.getStringList("actions.prefixHelp");
        actions_suffixFinish = config.getStringList("actions.suffixFinish");
        actions_prefixFinish = config.getStringList("actions.prefixFinish");
        actions_suffixPermission = config.getStringList("actions.suffixPermission");
        actions_prefixPermission = config.getStringList("actions.prefixPermission");
        actions_suffixConfirm = config.getStringList("actions.suffixConfirm");
        actions_prefixConfirm = config.getStringList("actions.prefixConfirm");
        actions_maxSize = config.getStringList("actions.maxSize");
        actions_confirmExpired = config.getStringList("actions.confirmExpired");
        actions_confirmNull = config.getStringList("actions.confirmNull");
        actions_blockedWord = config.getStringList("actions.blockedWord");
        actions_noPermsReload = config.getStringList("actions.noPermsReload");
        actions_reloaded = config.getStringList("actions.reloaded");
        actions_help = config.getStringList("actions.help");

        // The second argument to getInt is used only when the key is absent.
        settings_title_oneD = config.getInt("settings.titleAction.oneD",1500);
        settings_title_twoD =config.getInt("settings.titleAction.twoD",3000);
        settings_title_threeD = config.getInt("settings.titleAction.threeD",1500);

        // getDouble returns a double, so the float literal default is widened and the result is
        // narrowed back; values with more precision than a float are rounded.
        settings_bossbar_safeFloat = (float) config.getDouble("settings.bossbarAction.safeFloat",1.0f);
        settings_bossbar_safeOverlay = config.getString("settings.bossbarAction.safeOverlay","PROGRESS");
        settings_bossbar_safeColor = config.getString("settings.bossbarAction.safeColor","YELLOW");

        // Volume defaults to 0.5 and pitch to 1.0, both exact in float.
        settings_sound_safeVolume = (float) config.getDouble("settings.soundAction.safeVolume",0.5f);
        settings_sound_safePitch = (float) config.getDouble("settings.soundAction.safePitch",1.0f);

        settings_particle_safeCount = config.getInt("settings.particleAction.safeCount",20);

        // For example, the default 0.1f widens to 0.10000000149011612 and the cast turns it back
        // into 0.1f, so the default round-trips exactly.
        settings_particle_safeSpeed = (float) config.getDouble("settings.particleAction.safeSpeed",0.1f);
        settings_particle_safeOffSetX = config.getDouble("settings.particleAction.safeOffSetX",0.1);
        settings_particle_safeOffSetY = config.getDouble("settings.particleAction.safeOffSetY",0.1);
        settings_particle_safeOffSetZ = config.getDouble("settings.particleAction.safeOffSetZ",0.1);

        // These defaults are literal text kept with its & color codes; nothing in this class
        // translates them.
        settings_tabCompleter_suffixHandler = config.getString("settings.tabCompleter.suffixHandler","&7(Суффикс)");
        settings_tabCompleter_prefixHandler = config.getString("settings.tabCompleter.prefixHandler","&7(Префикс)");

        // The string used for a missing value is configurable and has its own fallback text.
        settings_unknown = config.getString("settings.unknown","отсутствует");

        // Read as an int with default 0; nothing here limits its range.
        settings_zero = config.getInt("settings.zero",0);

        settings_max_size_suffix = config.getInt("settings.maxSize.suffix",14);
        settings_max_size_prefix = config.getInt("settings.maxSize.prefix",8);

        // Suffix and prefix delays are read independently, so they can differ.
        settings_delay_suffix = config.getInt("settings.delay.suffix",15000);
        settings_delay_prefix = config.getInt("settings.delay.prefix",15000);

        // Read last; an absent key gives an empty list, so callers that loop over it do nothing.
        settings_blocked_words = config.getStringList("settings.blockedWords");

    }

    /**
     * This getter and those below return the field as it is now, so they give zero, null or an
     * empty value if init() has not run.
     */
    public int getSettings_title_oneD() {
        return settings_title_oneD;
    }

    public int getSettings_title_twoD() {
        return settings_title_twoD;
    }

    public int getSettings_title_threeD() {
        return settings_title_threeD;
    }

    public float getSettings_bossbar_safeFloat() {
        return settings_bossbar_safeFloat;
    }

    public String getSettings_bossbar_safeOverlay() {
        return settings_bossbar_safeOverlay;
    }

    public String getSettings_bossbar_safeColor() {
        return settings_bossbar_safeColor;
    }

    public float getSettings_sound_safeVolume() {
        return settings_sound_safeVolume;
    }

    public float getSettings_sound_safePitch() {
        return settings_sound_safePitch;
    }

    public int getSettings_particle_safeCount() {
        return settings_particle_safeCount;
    }

    /**
     * Returns the boxed value, which is null before init().
     */
    public Double getSettings_particle_safeOffSetX() {
        return settings_particle_safeOffSetX;
    }

    public Double getSettings_particle_safeOffSetY() {
        return settings_particle_safeOffSetY;
    }

    public Double getSettings_particle_safeOffSetZ() {
        return settings_particle_safeOffSetZ;
    }

    public float getSettings_particle_safeSpeed() {
        return settings_particle_safeSpeed;
    }

    public int getSettings_max_size_suffix() {
        return settings_max_size_suffix;
    }

    public int getSettings_max_size_prefix() {
        return settings_max_size_prefix;
    }

    public int getSettings_delay_suffix() {
        return settings_delay_suffix;
    }

    public int getSettings_delay_prefix() {
        return settings_delay_prefix;
    }

    /**
     * Returns the list that the configuration produced, not a copy, so callers share that instance
     * until the next init().
     */
    public List<String> getSettings_blocked_words() {
        return settings_blocked_words;
    }

    public String getSettings_unknown() {
        return settings_unknown;
    }

    public int getSettings_zero() {
        return settings_zero;
    }

    /**
     * Like the other list getters, this returns the instance from the last init(), never null
     * after it has run.
     */
    public List<String> getActions_suffixHelp() {
        return actions_suffixHelp;
    }

    public List<String> getActions_prefixHelp() {
        return actions_prefixHelp;
    }

    public List<String> getActions_suffixPermission() {
        return actions_suffixPermission;
    }

    public List<String> getActions_prefixPermission() {
        return actions_prefixPermission;
    }

    public List<String> getActions_suffixFinish() {
        return actions_suffixFinish;
    }

    public List<String> getActions_prefixFinish() {
        return actions_prefixFinish;
    }

    public List<String> getActions_suffixConfirm() {
        return actions_suffixConfirm;
    }

    public List<String> getActions_prefixConfirm() {
        return actions_prefixConfirm;
    }

    public List<String> getActions_maxSize() {
        return actions_maxSize;
    }

    public List<String> getActions_confirmExpired() {
        return actions_confirmExpired;
    }

    public List<String> getActions_confirmNull() {
        return actions_confirmNull;
    }

    public List<String> getActions_blockedWord() {
        return actions_blockedWord;
    }

    public List<String> getActions_noPermsReload() {
        return actions_noPermsReload;
    }

    public List<String> getActions_reloaded() {
        return actions_reloaded;
    }

    public List<String> getActions_help() {
        return actions_help;
    }

    public String getSettings_tabCompleter_suffixHandler() {
        return settings_tabCompleter_suffixHandler;
    }

    public String getSettings_tabCompleter_prefixHandler() {
        return settings_tabCompleter_prefixHandler;
    }

    /**
     * Exposes the owning plugin that was passed to the constructor.
     */
    public JavaPlugin getPlugin() {
        return plugin;
    }
}
