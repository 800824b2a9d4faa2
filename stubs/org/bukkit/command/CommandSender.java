// Stand-in for the server API (not the real server).
package org.bukkit.command;

public interface CommandSender {
    boolean hasPermission(String permission);

    String getName();

    void sendMessage(String message);
}
