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
}
