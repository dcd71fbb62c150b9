package app.edit.core.panel.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.ViewAnimations;

import h.a.a.callback.EditorResultCallback;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.R;

/**
 * Photo frame panel (相框): a list of plain border frames. The chosen frame is shown over the photo
 * in the overlay, and OK draws its border onto the photo and hands the result to the callback.
 */
public class FrameController implements View.OnClickListener {
    /**
     * Border colours of the frames, in list order.
     */
    public static final int[] FRAME_COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFF8D6E63,
            0xFFFFB300, 0xFF1E88E5};
    /**
     * Border widths as a share of the photo's shorter side, so preview and result match.
     */
    public static final float[] FRAME_WIDTHS = {0.04f, 0.06f, 0.05f, 0.09f, 0.07f, 0.03f};
    /**
     * FRAME_COLORS, FRAME_WIDTHS and FRAME_NAMES are indexed together. They must keep the same
     * length and order.
     */
    public static final int[] FRAME_NAMES = {R.string.img_frame_white, R.string.img_frame_black,
            R.string.img_frame_red, R.string.img_frame_wood, R.string.img_frame_gold,
            R.string.img_frame_blue};

    public View rootView;
    /**
     * Shows the photo, and the chosen frame on it, at the photo's displayed size.
     */
    public View overlayView;
    public FunPictureEditActivity activity;
    public EditorResultCallback editCallback;
    public LinearLayout frameList;
    public Bitmap photo;
    /**
     * -1 while no frame is chosen; OK then reports no change.
     */
    public int selectedIndex = -1;

    public FrameController(View panel, View overlay, FunPictureEditActivity activity,
                           EditorResultCallback callback) {
        this.rootView = panel;
        this.overlayView = overlay;
        this.activity = activity;
        this.editCallback = callback;

        ((TextView) rootView.findViewById(R.id.center_text)).setText(R.string.label_frame);
        rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);

        // One square per frame: its border shows the frame, its tag the frame's index.
        frameList = rootView.findViewById(R.id.fram_list);
        int size = ViewAnimations.dpToPx(activity, 64);
        int margin = ViewAnimations.dpToPx(activity, 4);
        for (int i = 0; i < FRAME_COLORS.length; i++) {
            TextView item = new TextView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            item.setLayoutParams(params);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.BLACK);
            item.setText(FRAME_NAMES[i]);
            // onClick reads this tag as the frame index. The two buttons carry no Integer tag and
            // are matched by id first.
            item.setTag(i);
            item.setOnClickListener(this);
            frameList.addView(item);
        }
        updateFrameItems();
    }

    /**
     * Sizes the overlay to the photo as the main image shows it: fitted into the main image view
     * (the screen while that has no size yet) and centred.
     */
    public void setPhotoSize(Bitmap bitmap) {
        int areaWidth = activity.mainImageView.getWidth();
        int areaHeight = activity.mainImageView.getHeight();
        // The view has no size before its first layout, so the screen stands in.
        if (areaWidth <= 0 || areaHeight <= 0) {
            int[] screen = ViewAnimations.getScreenSize();
            areaWidth = screen[0];
            areaHeight = screen[1];
        }
        // Fit scale. Example: a 1000x2000 photo in a 1080x1920 area gives min(1.08, 0.96) = 0.96,
        // so the overlay is 960x1920.
        float scale = Math.min(areaWidth / (float) bitmap.getWidth(), areaHeight / (float) bitmap.getHeight());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlayView.getLayoutParams();
        // At least one pixel on each side, even for an extreme aspect ratio.
        params.width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        params.height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        params.gravity = Gravity.CENTER;
        overlayView.setLayoutParams(params);
    }

    public void start(Bitmap bitmap) {
        photo = bitmap;
        // Each start forgets the previous choice, so OK reports no change until a frame is tapped.
        selectedIndex = -1;
        updateFrameItems();
        showPreview();
        rootView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
    }

    public void onExitMode() {
        rootView.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        // Drops the drawables that hold the photo, together with the photo reference below.
        overlayView.setBackground(null);
        photo = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.cancle_btn == id) {
            editCallback.applyBitmapResult(false, null);
        } else if (R.id.ok_btn == id) {
            // With no frame chosen, OK answers the same as cancel.
            if (selectedIndex < 0 || photo == null) {
                editCallback.applyBitmapResult(false, null);
            } else {
                editCallback.applyBitmapResult(true, drawFrame(photo, selectedIndex));
            }
        } else if (v.getTag() instanceof Integer) {
            selectedIndex = (Integer) v.getTag();
            updateFrameItems();
            showPreview();
        }
    }

    /**
     * The overlay's picture: the photo, with the chosen frame's border over it.
     */
    public void showPreview() {
        if (photo == null) {
            return;
        }
        Drawable picture = new BitmapDrawable(activity.getResources(), photo);
        if (selectedIndex < 0) {
            overlayView.setBackground(picture);
            return;
        }
        // The border is sized on the overlay as setPhotoSize laid it out. Example: white (0.04) on
        // 960x1920 gives 38 px, and on the 1000x2000 result it gives 40 px, the same share.
        int width = overlayView.getLayoutParams().width;
        int height = overlayView.getLayoutParams().height;
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(Math.max(1, Math.round(Math.min(width, height) * FRAME_WIDTHS[selectedIndex])),
                FRAME_COLORS[selectedIndex]);
        // Layers draw in array order, so the border lies over the picture.
        overlayView.setBackground(new LayerDrawable(new Drawable[]{picture, border}));
    }

    /**
     * Each item shows its frame's colour as a border; the chosen one is filled yellow, the others
     * grey.
     */
    public void updateFrameItems() {
        int stroke = ViewAnimations.dpToPx(activity, 4);
        for (int i = 0; i < frameList.getChildCount(); i++) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(i == selectedIndex ? 0xFFFFD54F : 0xFFE0E0E0);
            background.setStroke(stroke, FRAME_COLORS[i]);
            frameList.getChildAt(i).setBackground(background);
            // The selected state is set too, besides the fill colour.
            frameList.getChildAt(i).setSelected(i == selectedIndex);
        }
    }

    /**
     * A copy of the photo with the frame's border drawn on its edges.
     */
    public static Bitmap drawFrame(Bitmap source, int index) {
        // A mutable ARGB_8888 copy, because Canvas needs a mutable bitmap and the source stays
        // untouched.
        Bitmap framed = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(framed);
        // Example: 1000x2000 with the wood frame (0.09) gives a 90 px stroke, drawn from 45 to 955
        // across.
        float borderWidth = Math.max(1, Math.round(Math.min(framed.getWidth(), framed.getHeight())
                * FRAME_WIDTHS[index]));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(FRAME_COLORS[index]);
        // The stroke is centred on the rectangle, so half its width inset keeps it inside.
        float half = borderWidth / 2;
        canvas.drawRect(half, half, framed.getWidth() - half, framed.getHeight() - half, paint);
        return framed;
    }
}
