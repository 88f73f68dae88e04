/*
 * Axis-aligned rectangle with inclusive edges; overlaps is true whenever two rectangles share any
 * point, touching edges included.
 */
package unnamed;

public final class Bounds {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public final boolean overlaps(Bounds o) {
		if (left > o.right)
			return false;
		if (right < o.left)
			return false;
		if (top > o.bottom)
			return false;
		if (bottom < o.top)
			return false;
		return true;
	}
}
