/*
 * One brush icon in the strip: its image resource and whether it is the selected brush.
 */
package app.edit.doodle;

public class FilterItem {
	public boolean selected = false;
	public int iconRes;

	public FilterItem(int iconRes) {
		super();
		this.iconRes = iconRes;
	}
}
