// Stand-in for the server API (not the real server): the particles that config.yml names.
package org.bukkit;

public enum Particle { FLAME, HEART }
