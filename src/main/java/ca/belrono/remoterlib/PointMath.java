/*
 * Gives the straight-line distance between two points, from int coordinates or from PointF values.
 */
package ca.belrono.remoterlib;

import android.graphics.PointF;

// Euclidean distances between screen points
public class PointMath {
	public static double distance(int x1, int y1, int x2, int y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}
	public static double distance(PointF a, PointF b) {
		return Math.hypot(b.x - a.x, b.y - a.y);
	}
}
