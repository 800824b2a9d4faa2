package ru.pelririx.htitles.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

/*
* Turns the colour codes that players and config.yml write into legacy section text.
 */
public class HexSupport {
    // The same hex forms that the handlers strip for their checks, so a code at the very end stays
    // plain text there and here.
    private static final Pattern HEX = Pattern.compile("&?#([a-fA-F\\d]{6})(?=.)");

    /**
     * "&#rrggbb" and "#rrggbb" become "§x§r§r§g§g§b§b", then "&" codes become "§" codes. Example:
     * "&#ff0000Hi &aGreen" gives "§x§f§f§0§0§0§0Hi §aGreen".
     */
    public static String format(String text) {
        Matcher matcher = HEX.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, ChatColor.of("#" + matcher.group(1)).toString());
        }
        matcher.appendTail(result);
        return ChatColor.translateAlternateColorCodes('&', result.toString());
    }
}
