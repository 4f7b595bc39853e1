/*
 * Static helpers that unbox an Integer list into an int array and append varargs items to a list.
 */
package com.daldeno.ecmlink.util;

import java.util.List;

public class ListUtil {

	public static int[] convertToIntArray(List<Integer> list) {
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = list.get(i);
		return result;
	}

	public static <T> void add(List<T> list, T... items) {
		for (T item : items)
			list.add(item);
	}
}
