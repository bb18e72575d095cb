package com.quabelix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Conversions between texts and lists, maps and numbers */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isBlank(String text) {
		return text == null || text.isBlank();
	}

	public static boolean isNotBlank(String text) {
		return !isBlank(text);
	}

	/** The non-empty parts of the text between the separators */
	public static List<String> split(String text, char separator) {
		return toList(text, String.valueOf(separator), false);
	}

	/** The parts of the text between the separators, the empty ones only when asked */
	public static List<String> toList(String text, String separator, boolean keepEmpty) {
		List<String> list = new ArrayList<>();
		if (text == null || text.isEmpty()) {
			return list;
		}
		for (String part : text.split(Pattern.quote(separator), -1)) {
			if (keepEmpty || !part.isEmpty()) {
				list.add(part);
			}
		}
		return list;
	}

	/** The numbers of a comma separated text, blanks skipped: "5, 10" gives {5, 10} */
	public static int[] string2Array(String text) {
		return toArray(text, ",");
	}

	public static int[] toArray(String text, String separator) {
		return toList(text, separator, false).stream().map(String::trim).filter(s -> !s.isEmpty())
				.mapToInt(Integer::parseInt).toArray();
	}

	/** "key=value" entries between the separators as a map; an entry without '=' has the value "" */
	public static Map<String, String> toMap(String text, char separator) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String entry : split(text, separator)) {
			int equal = entry.indexOf('=');
			String key = (equal < 0 ? entry : entry.substring(0, equal)).trim();
			if (!key.isEmpty()) {
				map.put(key, equal < 0 ? "" : entry.substring(equal + 1));
			}
		}
		return map;
	}

	public static String toString(Map<String, String> map, char separator) {
		return map.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
				.collect(Collectors.joining(String.valueOf(separator)));
	}

	public static String toString(int[] numbers) {
		return Arrays.stream(numbers).mapToObj(String::valueOf).collect(Collectors.joining(","));
	}

	public static String toString(Collection<?> values, String separator) {
		return values.stream().map(String::valueOf).collect(Collectors.joining(separator));
	}

	/** "TO_FRONT" gives "ToFront", or "toFront" when the first letter is not upper case */
	public static String toCamelCase(String text, boolean firstUpper) {
		StringBuilder sb = new StringBuilder();
		for (String word : text.toLowerCase().split("[_\\s-]+")) {
			if (!word.isEmpty()) {
				sb.append(sb.length() == 0 && !firstUpper ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
			}
		}
		return sb.toString();
	}
}
