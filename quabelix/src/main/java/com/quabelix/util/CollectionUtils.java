package com.quabelix.util;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static <T, R> List<R> convert(List<T> list, Function<? super T, R> converter) {
		return list.stream().map(converter).collect(Collectors.toList());
	}

	/** A new array with the elements of the second array after those of the first */
	public static <T> T[] addToArray(T[] array, T[] added) {
		T[] result = Arrays.copyOf(array, array.length + added.length);
		System.arraycopy(added, 0, result, array.length, added.length);
		return result;
	}
}
