/*
 * Seek bar listener that retints the edited image while the user drags. It treats the activity's
 * edit delegate as the filter panel and takes the selected preset filter. It moves the chosen
 * colour channel to the slider value and shifts the other two channels by the same amount. It then
 * sets the panel's colour matrix and applies it to the image view.
 */
package app.edit;

import android.graphics.ColorMatrixColorFilter;
import android.widget.SeekBar;

import h.a.a.callback.Tracker;
import editor.filter.FilterItem;
import editor.filter.FilterPanel;

import screenedit.tianlang.picture.FunPictureEditActivity;

public class SmoothSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FunPictureEditActivity activity;
    public SmoothSeekListener(FunPictureEditActivity activity) {this.activity = activity;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
                Tracker editDelegate = activity.editDelegate;
                if (editDelegate != null) {
                    int channel = activity.filterChannel;
                    // The cast throws ClassCastException if the delegate is any other kind of
                    // Tracker.
                    FilterPanel filterPanel = (FilterPanel) editDelegate;
                    // Index 0 is skipped, so the slider has no effect until a filter other than
                    // the first is selected.
                    if (filterPanel.selectedIndex > 0) {
                        // Progress is scaled by 0.23; e.g. 500 gives 115.0, which is truncated to
                        // 115 below.
                        double value = progress / 1000.0f * 230.0f;
                        FilterItem filter = filterPanel.filters.get(filterPanel.selectedIndex);

                        // Each drag step starts again from the preset, so changes do not build up
                        // across moves.
                        filterPanel.currentFilter.redScale = filter.redScale;
                        filterPanel.currentFilter.greenScale = filter.greenScale;
                        filterPanel.currentFilter.blueScale = filter.blueScale;
                        filterPanel.currentFilter.alphaScale = filter.alphaScale;

                        // Channel 1 moves red, channel 2 moves green, and any other value moves
                        // blue. The other two channels keep their offset from the chosen one: with
                        // preset red 100, green 80 and a value of 115, red becomes 115 and green
                        // becomes 80-(100-115)=95.
                        if (1 == channel) {
                            filterPanel.currentFilter.greenScale = (filter.greenScale - (filter.redScale - (int) value));
                            filterPanel.currentFilter.blueScale = (filter.blueScale - (filter.redScale - (int) value));
                            filterPanel.currentFilter.redScale = ((int) value);
                        } else if (2 == channel) {
                            filterPanel.currentFilter.redScale = (filter.redScale - (filter.greenScale - (int) value));
                            filterPanel.currentFilter.blueScale = (filter.blueScale - (filter.greenScale - (int) value));
                            filterPanel.currentFilter.greenScale = ((int) value);
                        } else {
                            filterPanel.currentFilter.greenScale = (filter.greenScale - (filter.blueScale - (int) value));
                            filterPanel.currentFilter.redScale = (filter.redScale - (filter.blueScale - (int) value));
                            filterPanel.currentFilter.blueScale = ((int) value);
                        }

                        // A channel pushed to zero or below is reset to 25.
                        if (filterPanel.currentFilter.redScale <= 0) {
                            filterPanel.currentFilter.redScale = 25;
                        }
                        if (filterPanel.currentFilter.greenScale <= 0) {
                            filterPanel.currentFilter.greenScale = 25;
                        }
                        if (filterPanel.currentFilter.blueScale <= 0) {
                            filterPanel.currentFilter.blueScale = 25;
                        }

                        // Each stored scale goes through toScale before it enters the matrix, and
                        // alpha always stays at the preset's value.
                        filterPanel.colorMatrix.setScale(filterPanel.toScale(filterPanel.currentFilter.redScale), filterPanel.toScale(filterPanel.currentFilter.greenScale), filterPanel.toScale(filterPanel.currentFilter.blueScale), filterPanel.toScale(filterPanel.currentFilter.alphaScale));
                        filterPanel.imageView.setColorFilter(new ColorMatrixColorFilter(filterPanel.colorMatrix));

                    return;
                }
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
