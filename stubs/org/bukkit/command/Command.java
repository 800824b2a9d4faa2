// Stand-in for the server API (not the real server): what the executors are handed.
package org.bukkit.command;

public abstract class Command {}
