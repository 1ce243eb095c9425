/*
 * Clamps an int into a range whose bounds may come in either order.
 */
package com.valmenix.util;

public class MathUtil {
	public static int clipValue(int v, int min, int max) {
		// With swapped bounds, clipValue(15, 10, 0) gives 10.
		if (min > max) {
			int i = min;
			min = max;
			max = i;
		}
		if (v < min) {
			v = min;
		}
		if (v > max) {
			v = max;
		}
		return v;
	}
}
