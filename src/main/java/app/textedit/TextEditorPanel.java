package app.textedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import common.util.ViewAnimations;

import h.a.a.callback.EditorResultCallback;
import h.a.a.sticker.Matrix3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.MyTextActivity;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.edittxtdraw.TextStickerView;

/**
 * Text mode of the editor: hosts the text stickers over the image, opens MyTextActivity to edit a
 * tapped sticker, and on OK draws the texts into the image.
 */
public class TextEditorPanel implements TextEditorCallback, View.OnClickListener,
        TextStickerView.OnTextClickListener {

    /**
     * Request code of MyTextActivity; FunPictureEditActivity.onActivityResult hands its result to
     * updateSticker.
     */
    public static final int REQUEST_TEXT = 1;

    /**
     * Bottom bar with cancel and OK (edit_txt_view).
     */
    public RelativeLayout rootView;
    /**
     * Layer over the image that holds the sticker views (text_view_layout).
     */
    public RelativeLayout stickerLayout;
    /**
     * On cancel it gets (false, null); on OK it gets (true, bitmap or null).
     */
    public EditorResultCallback resultCallback;
    public FunPictureEditActivity activity;
    /**
     * Image the texts are drawn into on OK.
     */
    public Bitmap sourceBitmap;
    /**
     * Runs the stickers' delete requests on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in step with the views in stickerLayout: addSticker, DeleteStickerRunnable and close
     * change both.
     */
    public List<TextStickerView> stickerViews = new ArrayList<>();
    /**
     * The sticker last touched; MyTextActivity's result goes to it.
     */
    public TextStickerView currentSticker;

    public TextEditorPanel(RelativeLayout editTxtView, RelativeLayout textViewLayout,
                           EditorResultCallback resultCallback, FunPictureEditActivity activity) {
        this.rootView = editTxtView;
        this.stickerLayout = textViewLayout;
        this.resultCallback = resultCallback;
        this.activity = activity;
        rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    /**
     * Enters text mode on bitmap b with one new text sticker over the image.
     */
    public void start(Bitmap b) {
        // Kept as given; drawStickers draws into a copy, never into this bitmap.
        sourceBitmap = b;
        rootView.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        // Each call adds another sticker; earlier ones stay until close.
        addSticker(null);
    }

    /**
     * Leaves text mode: removes every sticker and hides the panel.
     */
    public void close() {
        // The views and the list are cleared together so they stay in step.
        stickerLayout.removeAllViews();
        stickerViews.clear();
        currentSticker = null;
        rootView.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
    }

    /**
     * Adds a text sticker over the image and selects it. With a target it is a copy of the target
     * (text, colour, font, size and angle) set a little below and to the right of it; without one
     * it shows the default text.
     */
    public void addSticker(TextStickerView target) {
        TextStickerView sticker = new TextStickerView(activity);
        // Stickers are found by this id in selectSticker, onTextClick and DeleteStickerRunnable.
        sticker.setId(View.generateViewId());
        sticker.setCallback(this);
        sticker.setOnTextClickListener(this);
        if (target != null) {
            sticker.setText(target.getIntentIndexShowText());
            // The colour index is kept alongside the colour, because onTextClick passes the index
            // to MyTextActivity.
            sticker.setTextColor(target.textPaint.getColor(), target.textColor);
            sticker.setIndexPaintStyle(target.textPaint.getTypeface(), target.textStyle);
            // Placed here, so the first measure must not move it back to the default spot.
            sticker.needsInit = false;
            // The offset is in sticker-layer pixels: a target at (200, 300) gives a copy at (260,
            // 360).
            sticker.translateX = target.translateX + 60;
            sticker.translateY = target.translateY + 60;
            sticker.scale = target.scale;
            sticker.rotateAngle = target.rotateAngle;
        } else {
            sticker.setText(activity.getString(R.string.img_edit_text_default));
        }
        stickerLayout.addView(sticker, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        // Selecting the new sticker hides every other sticker's help box.
        selectSticker(sticker.getId(), true);
    }

    /**
     * Makes the sticker with viewId the current one; only it may show its help box.
     */
    public void selectSticker(int viewId, boolean showBox) {
        // A viewId that matches no sticker hides every box and leaves currentSticker unchanged.
        for (TextStickerView sticker : stickerViews) {
            if (sticker.getId() == viewId) {
                currentSticker = sticker;
                sticker.setIndexisShowHelpBox(showBox);
            } else {
                sticker.setIndexisShowHelpBox(false);
            }
        }
    }

    /**
     * A tap on a sticker opens MyTextActivity with its text, colour index and font index.
     */
    @Override
    public void onTextClick(int id) {
        for (TextStickerView sticker : stickerViews) {
            if (sticker.getId() == id) {
                // Set before starting MyTextActivity, so updateSticker edits this sticker.
                currentSticker = sticker;
                Intent intent = new Intent(activity, MyTextActivity.class);
                intent.putExtra("index_text", sticker.getIntentIndexShowText());
                intent.putExtra("text_color", sticker.textColor);
                intent.putExtra("text_style", sticker.textStyle);
                activity.startActivityForResult(intent, REQUEST_TEXT);
                return;
            }
        }
    }

    /**
     * Result of MyTextActivity: the text, colour index (0..25) and font index (0..9) of the
     * current sticker.
     */
    public void updateSticker(String text, int colorIdx, int styleIdx) {
        // If the sticker was deleted or the mode closed meanwhile, the result is dropped.
        if (currentSticker == null) {
            return;
        }
        currentSticker.setText(text);
        // An out-of-range colour index draws the first colour but is stored as given. Font indexes
        // outside 1..9 give Typeface.DEFAULT.
        currentSticker.setTextColor(Color.parseColor(ViewAnimations.getColorString(colorIdx)), colorIdx);
        currentSticker.setIndexPaintStyle(ViewAnimations.getTypeface(styleIdx), styleIdx);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle_btn) {
            resultCallback.applyBitmapResult(false, null);
        } else if (id == R.id.ok_btn) {
            resultCallback.applyBitmapResult(true, drawStickers());
        }
    }

    /**
     * Draws the texts onto a copy of sourceBitmap in image pixels, through the inverse of the main
     * image's view matrix (as ExportTask does for image stickers). Runs on the main thread because
     * drawText updates the sticker view's own rects, which its onDraw also uses. Returns null
     * when there is no text to draw, which leaves the mode without a change.
     */
    public Bitmap drawStickers() {
        List<TextStickerView> texts = new ArrayList<>();
        for (TextStickerView sticker : stickerViews) {
            // Empty texts are not drawn; if every text is empty, null is returned.
            if (!TextUtils.isEmpty(sticker.text)) {
                texts.add(sticker);
            }
        }
        if (texts.isEmpty()) {
            return null;
        }
        // The copy is mutable ARGB_8888, so the canvas can draw into it while sourceBitmap stays
        // unchanged.
        Bitmap result = Bitmap.createBitmap(sourceBitmap).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);

        float[] values = new float[9];
        activity.mainImageView.getImageViewMatrix().getValues(values);
        Matrix inverse = new Matrix();
        // The view matrix maps image pixels to view pixels, and its inverse maps them back. With
        // scale 0.5 and offset 100, view x 150 becomes image x 100.
        inverse.setValues(new Matrix3(values).inverse().toArray());
        canvas.concat(inverse);

        // Sticker coordinates are relative to the sticker layer; the matrix works in the main
        // image view's coordinates.
        int[] imageLoc = new int[2];
        int[] layerLoc = new int[2];
        activity.mainImageView.getLocationInWindow(imageLoc);
        stickerLayout.getLocationInWindow(layerLoc);
        // Applied before the inverse for each point drawn: a layer at window y 200 over an image
        // at y 150 shifts texts down 50 view pixels.
        canvas.translate(layerLoc[0] - imageLoc[0], layerLoc[1] - imageLoc[1]);

        for (TextStickerView sticker : texts) {
            // Lines are split from the text as onDraw does, in case the sticker was not drawn yet.
            sticker.lines.clear();
            sticker.lines.addAll(Arrays.asList(sticker.text.toString().split("\n")));
            // Each sticker adds its own position, scale and angle on top of the canvas transform.
            sticker.drawText(canvas, sticker.translateX, sticker.translateY, sticker.getScale(),
                    sticker.getRotateAngle());
        }
        return result;
    }
}
