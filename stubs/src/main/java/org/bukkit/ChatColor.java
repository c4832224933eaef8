// Stand-in for Bukkit's ChatColor (no Minecraft server here).
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	BLACK('0'),
	DARK_BLUE('1'),
	DARK_GREEN('2'),
	DARK_AQUA('3'),
	DARK_RED('4'),
	DARK_PURPLE('5'),
	GOLD('6'),
	GRAY('7'),
	DARK_GRAY('8'),
	BLUE('9'),
	GREEN('a'),
	AQUA('b'),
	RED('c'),
	LIGHT_PURPLE('d'),
	YELLOW('e'),
	WHITE('f'),
	MAGIC('k'),
	BOLD('l'),
	STRIKETHROUGH('m'),
	UNDERLINE('n'),
	ITALIC('o'),
	RESET('r');

	public static final char COLOR_CHAR = '\u00A7';

	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
	private static final Pattern STRIP_COLOR = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

	private final char code;
	private final String text;

	ChatColor(char code) {
		this.code = code;
		this.text = new String(new char[] {COLOR_CHAR, code});
	}

	@Override
	public String toString() {
		return text;
	}


	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		// A null text fails here with NullPointerException, where Bukkit checks it first and
		// throws IllegalArgumentException.
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String stripColor(String input) {
		if (input == null) {
			return null;
		}
		return STRIP_COLOR.matcher(input).replaceAll("");
	}
}
