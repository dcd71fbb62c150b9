/*
 * Seek bar listener that passes the progress of user drags to the activity's sticker view through
 * setIndexSeekBarStatus. It does nothing while there is no sticker controller, and it ignores the
 * start and end of a touch.
 */
package app.edit;

import android.widget.SeekBar;

import h.a.a.sticker.StickerPanel;

import screenedit.tianlang.picture.FunPictureEditActivity;

public class StickerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FunPictureEditActivity activity;
    public StickerSeekListener(FunPictureEditActivity activity) {this.activity = activity;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            StickerPanel stickerController = activity.stickerController;
            if (stickerController != null) {
                stickerController.stickerView.setIndexSeekBarStatus(progress);
            }
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
