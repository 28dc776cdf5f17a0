// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor {
    GREEN, RED, YELLOW;

    @Override
    public String toString() { return "\u00a7" + "ace".charAt(ordinal()); }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Only lowercase codes convert here; Bukkit accepts uppercase too.
        return text.replaceAll(altColorChar + "(?=[0-9a-fk-or])", "\u00a7");
    }
}
