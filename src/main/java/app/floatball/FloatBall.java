package app.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.capture.ChainedAnimatorListener;
import common.util.ViewAnimations;

import screenedit.tianlang.picture.PhotoBrowseActivity;
import screenedit.tianlang.picture.R;

/**
 * Overlay windows of the capture service: the floating ball, whose tap captures the screen, and
 * the preview of the last capture, which fades in, stays a moment and fades out. A tap on the
 * preview opens that image.
 */
public class FloatBall {

    /**
     * How long the preview stays before it fades out.
     */
    public static final long PREVIEW_SHOW_TIME = 3000;

    public Context context;

    public WindowManager windowManager;

    public View ballView;

    public WindowManager.LayoutParams ballParams;

    public boolean ballShown;

    /**
     * Runs on a tap of the ball; the capture service sets it before showBall.
     */
    public View.OnClickListener ballClickListener;

    public View previewView;

    public ImageView previewImage;

    public WindowManager.LayoutParams previewParams;

    public boolean previewShown;

    /**
     * File of the image the preview shows.
     */
    public String imagePath;

    public ObjectAnimator showAnimator;

    public ObjectAnimator hideAnimator;

    public FloatBall(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Overlay windows need TYPE_APPLICATION_OVERLAY from API 26; older systems use TYPE_PHONE.
     */
    public static WindowManager.LayoutParams overlayParams(int width, int height, int gravity) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so the overlay never takes key input from the app below. Translucent, so
        // the alpha fades show.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    /**
     * Shows the ball at the middle of the right edge.
     */
    public void showBall() {
        // Inflated once and reused across show and destroy.
        if (ballView == null) {
            ballView = LayoutInflater.from(context).inflate(R.layout.layout_float_ball, null);
            int size = ViewAnimations.dpToPx(context, 56);
            ballParams = overlayParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        }
        // Set on every call, so the newest ballClickListener applies.
        ballView.setOnClickListener(ballClickListener);
        // The flag guards addView, because adding a view already in the window manager throws.
        if (!ballShown) {
            windowManager.addView(ballView, ballParams);
            ballShown = true;
        }
    }

    /**
     * Shows bmp, saved (or being saved) at path, in the preview window at the bottom left, a
     * quarter of the screen in size. A new capture replaces the one on show.
     */
    public void init(String path, Bitmap bmp) {
        imagePath = path;
        if (previewView == null) {
            previewView = LayoutInflater.from(context).inflate(R.layout.layout_float_preview, null);
            previewImage = previewView.findViewById(R.id.float_preview_image);
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreviewImage();
                }
            });
            int[] screenSize = ViewAnimations.getScreenSize();
            int margin = ViewAnimations.dpToPx(context, 16);
            // A quarter of each side. Example: a 1080x2340 screen gives 270x585.
            previewParams = overlayParams(screenSize[0] / 4, screenSize[1] / 4, Gravity.START | Gravity.BOTTOM);
            // With START and BOTTOM gravity, x and y are offsets from the left and bottom edges.
            previewParams.x = margin;
            previewParams.y = margin;
        }
        // Stops the previous capture's animators before new ones are made. Otherwise the old
        // fade-out would end by removing the new preview.
        cancelAnimators();
        previewImage.setImageBitmap(bmp);
        if (!previewShown) {
            windowManager.addView(previewView, previewParams);
            previewShown = true;
        }
        // Fade in; at its end ChainedAnimatorListener starts the fade-out, which waits
        // PREVIEW_SHOW_TIME first and then removes the window.
        previewView.setAlpha(0f);
        showAnimator = ObjectAnimator.ofFloat(previewView, "alpha", 0f, 1f);
        showAnimator.setDuration(300);
        // No duration is set, so the fade-out takes the animator default.
        hideAnimator = ObjectAnimator.ofFloat(previewView, "alpha", 1f, 0f);
        hideAnimator.setStartDelay(PREVIEW_SHOW_TIME);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // removePreview checks previewShown, so a removal after openPreviewImage does
                // nothing.
                removePreview();
            }
        });
        showAnimator.addListener(new ChainedAnimatorListener(hideAnimator, 300));
        showAnimator.start();
    }

    /**
     * Opens the previewed image in PhotoBrowseActivity and takes the preview down.
     */
    public void openPreviewImage() {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra("capture_iamgepath", imagePath);
        // Needed to start an activity from a context that is not an activity, such as the capture
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Without this, the pending fade-out would still run on a window that is already gone.
        cancelAnimators();
        removePreview();
    }

    /**
     * Listeners go first, so that a cancelled fade-in does not start the fade-out.
     */
    public void cancelAnimators() {
        if (showAnimator != null) {
            showAnimator.removeAllListeners();
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }

    public void removePreview() {
        if (previewShown) {
            // The flag guards this, because removing a view that is not attached throws.
            windowManager.removeView(previewView);
            previewShown = false;
        }
    }

    /**
     * Removes both windows.
     */
    public void destroy() {
        // Animators go first, so that no end listener runs after the windows are removed.
        cancelAnimators();
        removePreview();
        if (ballShown) {
            windowManager.removeView(ballView);
            ballShown = false;
        }
    }
}
