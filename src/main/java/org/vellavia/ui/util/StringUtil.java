package org.vellavia.ui.util;

import java.util.HashSet;
import java.util.Set;

public class StringUtil {
	/**
	 * Keeps each character once, at its first place: "abcab" gives "abc". Null gives "".
	 */
	public static String removeRepeatedChar(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		Set<Character> seen = new HashSet<Character>();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (seen.add(c))
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The characters of text that {@code have} lacks, each once (control characters aside); null when none.
	 */
	public static String missingChars(String have, CharSequence text) {
		StringBuilder missing = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= ' ' && have.indexOf(c) < 0 && missing.indexOf(String.valueOf(c)) < 0)
				missing.append(c);
		}
		return missing.length() == 0 ? null : missing.toString();
	}
}
