// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(altColorChar + "(?=[0-9a-fk-or])", "\u00a7");
    }
}
