/*
 * Turns seek-bar drags into brush or eraser widths for a BrushPanel. During a drag it shows the
 * step number in the panel's size label and moves that label along the bar. When the drag ends it
 * hides the label, maps the step to a width for whichever mode eraserMode selects, stores it on
 * the panel and applies it to the paint layout.
 */
package app.paint.brush;

import android.view.View;
import android.widget.SeekBar;

public class BrushWidthListener implements SeekBar.OnSeekBarChangeListener {
    public final BrushPanel panel;

    public BrushWidthListener(BrushPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, such as setProgress from BrushPanel, neither update nor move the
        // label.
        if (!fromUser) {
            return;
        }
        panel.sizePreview.setText(String.valueOf(progress));
        float labelWidth = panel.sizePreview.getWidth();
        float seekLeft = seekBar.getLeft();
        float seekWidth = seekBar.getWidth();
        int maxProgress = Math.abs(seekBar.getMax());
        // keep the size label centred above the thumb
        float newLabelX = seekLeft - (labelWidth / 2.0f) + panel.previewOffset + (seekWidth - 2 * panel.previewOffset) / maxProgress * progress;
        panel.sizePreview.setX(newLabelX);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        panel.sizePreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        panel.sizePreview.setVisibility(View.INVISIBLE);

        int progress = seekBar.getProgress();
        if (panel.eraserMode) {
            // Step 0 restores defaultWidth; steps 1 to 10 follow a fixed table up to maxWidth, the
            // reverse of progressFromWidth. A step outside 0 to 10 keeps the previous width.
            if (progress == 0) {
                panel.eraserWidth = panel.defaultWidth;
            } else if (1 == progress) {
                panel.eraserWidth = 20;
            } else if (2 == progress) {
                panel.eraserWidth = 40;
            } else if (3 == progress) {
                panel.eraserWidth = 60;
            } else if (4 == progress) {
                panel.eraserWidth = 70;
            } else if (5 == progress) {
                panel.eraserWidth = 80;
            } else if (6 == progress) {
                panel.eraserWidth = 90;
            } else if (7 == progress) {
                panel.eraserWidth = 130;
            } else if (8 == progress) {
                panel.eraserWidth = 150;
            } else if (9 == progress) {
                panel.eraserWidth = 180;
            } else if (10 == progress) {
                panel.eraserWidth = panel.maxWidth;
            }
        } else {
            if (progress == 0) {
                panel.brushWidth = panel.defaultWidth;
            } else if (1 == progress) {
                panel.brushWidth = 20;
            } else if (2 == progress) {
                panel.brushWidth = 40;
            } else if (3 == progress) {
                panel.brushWidth = 60;
            } else if (4 == progress) {
                panel.brushWidth = 70;
            } else if (5 == progress) {
                panel.brushWidth = 80;
            } else if (6 == progress) {
                panel.brushWidth = 90;
            } else if (7 == progress) {
                panel.brushWidth = 130;
            } else if (8 == progress) {
                panel.brushWidth = 150;
            } else if (9 == progress) {
                panel.brushWidth = 180;
            } else if (10 == progress) {
                panel.brushWidth = panel.maxWidth;
            }
        }
        // Only the current mode's width goes to the layout; the boolean is true for the eraser
        // width, as in BrushPanel's constructor.
        if (panel.eraserMode) {
            panel.paintLayout.setWidth(panel.eraserWidth, true);
        } else {
            panel.paintLayout.setWidth(panel.brushWidth, false);
        }
    }
}
