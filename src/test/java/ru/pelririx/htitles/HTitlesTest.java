/*
 * Drives the plug-in through the stub server. enable writes a config.yml in which every action is
 * a console command echoing its name and the four placeholders, so each reaction shows up as one
 * "console: ..." line. type runs a command on the scheduler's thread, waits for it, and returns
 * and clears everything printed since the previous call. The tests cover confirmation and its
 * expiry, the size, word and permission rules, reload, help, tab completion, every action type
 * with its fallbacks, and HexSupport.
 */
package ru.pelririx.htitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import ru.pelririx.htitles.utils.HexSupport;
import server.StubServer;

/** Loads the plug-in as the stand-in server does and types commands as players and the console. */
class HTitlesTest {
    /**
     * The keys written under actions; only help can be swapped for a custom list.
     */
    private static final List<String> ACTIONS = List.of("suffixHelp", "prefixHelp", "suffixPermission",
            "prefixPermission", "suffixFinish", "prefixFinish", "suffixConfirm", "prefixConfirm", "maxSize",
            "confirmExpired", "confirmNull", "blockedWord", "noPermsReload", "reloaded", "help");

    @TempDir
    Path dataFolder;
    /**
     * Written from the scheduler's thread, including delayed boss bar hides, and read from the
     * test thread.
     */
    private final List<String> out = new CopyOnWriteArrayList<>();
    /**
     * Steve holds all three permissions and Alex none, so Alex drives the denial cases.
     */
    private final Player steve = new Player("Steve", new Location(0, 64, 0),
            List.of("htitle.prefix", "htitle.suffix", "htitle.admin"));
    private final Player alex = new Player("Alex", new Location(1, 2, 3), List.of());

    @BeforeEach
    void captureOutput() {
        // Bukkit.out is static, so each test points it at its own fresh list.
        Bukkit.out = out::add;
    }

    /** Every action but help reports itself at the console with all its placeholders. */
    private void enable(int delay, String help) throws Exception {
        // Limits are 4 for prefixes and 6 for suffixes. A twoD of 100 ms makes boss bars hide
        // after 2 ticks. The expected lines show "-" wherever no word or title applies.
        StringBuilder yaml = new StringBuilder("settings:\n  unknown: '-'\n  maxSize: {prefix: 4, suffix: 6}\n"
                + "  delay: {prefix: " + delay + ", suffix: " + delay + "}\n  blockedWords: [bad]\n"
                + "  titleAction: {oneD: 10, twoD: 100, threeD: 30}\n  particleAction: {safeSpeed: 0.5}\nactions:\n");
        for (String action : ACTIONS) {
            // Each action becomes a one-item flow list holding a single-quoted YAML string.
            yaml.append("  ").append(action).append(": ").append(action.equals("help") && help != null ? help
                    : "['[console] " + action + " %player% %size% %word% %title%']").append('\n');
        }
        Files.writeString(dataFolder.resolve("config.yml"), yaml);
        StubServer.enable(dataFolder.toFile());
    }

    /** What was printed since the last call, including the replies to this command line. */
    private List<String> type(CommandSender sender, String line) {
        StubServer.type(sender, line);
        // runAndWait has drained the task and what it queued, so replies are here; runTaskLater
        // work is not.
        List<String> lines = List.copyOf(out);
        out.clear();
        return lines;
    }

    @Test
    void enablingWritesDefaultConfigAndRegistersCommands() throws Exception {
        // No config.yml exists yet, so the bundled default is copied and its own messages are
        // checked.
        StubServer.enable(dataFolder.toFile());
        assertTrue(Files.isRegularFile(dataFolder.resolve("config.yml")));
        assertEquals(List.of("Steve message: &eИспользование: &f/hprefix <префикс> &7(до 8 символов)"),
                type(steve, "hprefix"));
        assertTrue(type(steve, "hsuffix").get(0).contains("до 14 символов"));
        assertTrue(type(steve, "htitles").get(0).contains("/htitles reload"));
    }

    @ParameterizedTest
    @CsvSource({"hprefix, prefix, 4, &aKing, §aKing", "hsuffix, suffix, 6, &#00ff00Knight, §x§0§0§f§f§0§0Knight"})
    void requestIsConfirmedAndAppliedOnce(String command, String kind, int size, String title, String formatted)
            throws Exception {
        enable(60000, null);
        // Confirming works in capitals; a second confirm finds no pending request and gives
        // confirmNull.
        assertEquals(List.of("console: " + kind + "Confirm Steve " + size + " - " + formatted),
                type(steve, command + " " + title));
        assertEquals(List.of("console: " + kind + "Finish Steve " + size + " - " + formatted),
                type(steve, command + " CONFIRM"));
        assertEquals(List.of("console: confirmNull Steve " + size + " - -"), type(steve, command + " confirm"));
    }

    @ParameterizedTest
    @CsvSource({"hprefix, prefix, 4", "hsuffix, suffix, 6"})
    void unconfirmedRequestExpires(String command, String kind, int size) throws Exception {
        // Trace with a 600 ms delay: "New" at 300 ms is confirmed at 750 ms, which is 450 ms after
        // it, so the timer counts from the latest request. "Hi" waits 900 ms and gives
        // confirmExpired, then confirmNull within the same command.
        enable(600, null);
        type(steve, command + " Old");
        Thread.sleep(300);
        type(steve, command + " New");
        Thread.sleep(450);
        assertEquals(List.of("console: " + kind + "Finish Steve " + size + " - New"), type(steve, command + " confirm"));
        type(steve, command + " Hi");
        Thread.sleep(900);
        assertEquals(List.of("console: confirmExpired Steve " + size + " - Hi", "console: confirmNull Steve " + size
                + " - -"), type(steve, command + " confirm"));
    }

    @ParameterizedTest
    @CsvSource({"hprefix, prefix, 4", "hsuffix, suffix, 6"})
    void requestRules(String command, String kind, int size) throws Exception {
        enable(60000, null);
        String console = "console: ";
        assertEquals(List.of(console + kind + "Permission Alex " + size + " - -"), type(alex, command + " x"));
        assertEquals(List.of(console + kind + "Help Steve " + size + " - -"), type(steve, command));
        // "b&aad" matches the blocked word "bad" once its colour code is stripped, and both word
        // and title show "bad".
        assertEquals(List.of(console + "blockedWord Steve " + size + " bad bad"), type(steve, command + " b&aad"));
        String tooLong = "x".repeat(size + 1);
        // "&l" does not count, so size plus one letters exceeds the limit, e.g. 5 x's for a prefix
        // of 4.
        assertEquals(List.of(console + "maxSize Steve " + size + " - " + tooLong),
                type(steve, command + " &l" + tooLong));
        // Each emoji is two chars, so 4 emoji are 8 chars; passing shows length is counted in code
        // points.
        String emoji = "😀".repeat(size);
        assertEquals(List.of(console + kind + "Confirm Steve " + size + " - " + emoji), type(steve, command + " " + emoji));
        // Clears the pending request; its output is not checked.
        type(steve, command + " confirm");
    }

    @Test
    void reloadRereadsConfig() throws Exception {
        enable(60000, null);
        Path config = dataFolder.resolve("config.yml");
        // Edits the file after enabling, so the reply proves reload reread it.
        Files.writeString(config, Files.readString(config).replace("[console] reloaded", "[console] edited"));
        assertEquals(List.of("console: edited Steve 0 - -"), type(steve, "htitles reload"));
        // The first line is the stub's echo of the console's own command; the console gets the log
        // warning.
        assertEquals(List.of("console: htitles reload",
                        "[WARNING] [hTitles] Config has been successfully updated by Console!"),
                type(Bukkit.getConsoleSender(), "htitles reload"));
    }

    @Test
    void htitlesShowsHelpOrUsage() throws Exception {
        enable(60000, null);
        assertEquals(List.of("console: help Steve 0 - -"), type(steve, "htitles"));
        assertEquals(List.of("console: help Steve 0 - -"), type(steve, "htitles Foo"));
        // The usage from plugin.yml is sent at once when the executor answers false, so it
        // precedes the action that runTask queued.
        assertEquals(List.of("Alex message: /htitles reload", "console: noPermsReload Alex 0 - -"),
                type(alex, "htitles reload"));
    }

    @Test
    void tabCompletion() throws Exception {
        enable(60000, null);
        assertEquals(List.of("§7(Префикс)"), StubServer.tab(steve, "hprefix "));
        assertEquals(List.of("§7(Суффикс)"), StubServer.tab(steve, "hsuffix "));
        assertEquals(List.of("reload"), StubServer.tab(steve, "htitles "));
        // Only the first argument gets a hint.
        assertEquals(List.of(), StubServer.tab(steve, "hprefix a "));
        for (String command : List.of("hprefix ", "hsuffix ", "htitles ")) {
            assertEquals(List.of(), StubServer.tab(alex, command));
        }
    }

    @Test
    void everyActionTypeReachesThePlayer() throws Exception {
        // Mixes valid lines with failing ones: a key with a space, an unknown particle, an unknown
        // type and a line without brackets.
        enable(60000, "['[message] &#ff0000Hi %player%', '[actionbar] &aBar', '[title] Big;Small',"
                + " '[bossbar] Boss;RED;NOTCHED_6;0.5', '[bossbar] Safe;Pinkish;;2', '[sound] entity.player.levelup;0.7',"
                + " '[sound] Bad Key', '[particle] HEART;5;1;2;3;0.25', '[particle] NOPE', '[particle] FLAME;x',"
                + " '[oops] x', 'no type', '[message] last']");
        List<String> lines = type(steve, "htitles");
        // "Pinkish", the empty overlay and progress 2 fall back to safe settings; FLAME's "x"
        // count makes count and offsets fall back, while speed 0.5 comes from safeSpeed.
        assertEquals(List.of("Steve message: &#ff0000Hi Steve", "Steve actionbar: &aBar",
                "Steve title: Big | Small | 10 | 100 | 30", "Steve bossbar shown: Boss | RED | NOTCHED_6 | 0.5",
                "Steve bossbar shown: Safe | YELLOW | PROGRESS | 1.0",
                "Steve sound: minecraft:entity.player.levelup | 0.7 | 1.0 | 0.0 64.0 0.0",
                "Steve particle: HEART | 0.0 64.0 0.0 | 5 | 1.0 2.0 3.0 | 0.25",
                "Steve particle: FLAME | 0.0 64.0 0.0 | 20 | 0.1 0.1 0.1 | 0.5", "Steve message: last"),
                lines.stream().filter(line -> !line.startsWith("[WARNING] [hTitles] Skipped")).toList());
        // Four skips: "Bad Key", NOPE, [oops] and "no type"; the following "[message] last" still
        // runs.
        assertEquals(4, lines.stream().filter(line -> line.startsWith("[WARNING] [hTitles] Skipped")).count());
        // 400 ms exceeds the 2-tick (100 ms) hide delay.
        Thread.sleep(400);
        assertEquals(List.of("Steve bossbar hidden: Boss", "Steve bossbar hidden: Safe"), List.copyOf(out));
    }

    @Test
    void hexSupportFormatsHexAndAmpersandCodes() {
        assertEquals("§x§f§f§0§0§0§0Hi §aGreen §x§0§0§f§f§0§0X", HexSupport.format("&#ff0000Hi &aGreen #00ff00X"));
        // The lookahead leaves a code at the very end as plain text.
        assertEquals("#123456", HexSupport.format("#123456"));
    }
}
