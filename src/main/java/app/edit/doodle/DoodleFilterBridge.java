/*
 * Lets FilterAdapter's click handler reach the doodle panel by casting its listener to this type.
 */
package app.edit.doodle;

public class DoodleFilterBridge implements FilterAdapter.OnFilterSelectListener {

	public final DoodlePanel panel;

	public DoodleFilterBridge(DoodlePanel panel) {
		this.panel = panel;
	}

}
