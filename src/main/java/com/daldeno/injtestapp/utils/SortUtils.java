package com.daldeno.injtestapp.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {

	/**
	 * Sorts by toString(). Written back element by element, so that a list model tells its
	 * listeners.
	 */
	public static void sortByToString(List list) {
		List<Object> sorted = new ArrayList<Object>(list);
		Collections.sort(sorted, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				return String.valueOf(a).compareTo(String.valueOf(b));
			}
		});
		for (int i = 0; i < sorted.size(); i++)
			list.set(i, sorted.get(i));
	}
}
