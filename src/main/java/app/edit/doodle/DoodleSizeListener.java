/*
 * Passes seek bar moves made by the user to the rotate view as a rotation of progress / 10, using
 * integer division: for example, progress 47 gives 4. Changes not made by the user are ignored.
 */
package app.edit.doodle;

import android.widget.SeekBar;

public class DoodleSizeListener implements SeekBar.OnSeekBarChangeListener {
	public final RotateController panel;

	public DoodleSizeListener(RotateController panel) {
		this.panel = panel;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			this.panel.rotateView.setDoodleRotation(progress / 10);
		}
	}

}
