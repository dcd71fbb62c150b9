/*
 * Runs the rotate panel. The arrow buttons animate the RotateView by 90 degrees either way, and
 * the two other move buttons replace the current bitmap with a scaled copy. result_text goes back
 * to the reset bitmap, and OK or cancel report to the listener, which must be a
 * FunPictureEditActivity. currentBitmap follows the latest state and is taken from the view's
 * saved bitmap after each rotation. resultBitmap is the reset target set by the first showBitmap
 * after entry. onExitMode hides the panel and clears that target; onDestroy releases the animator
 * and the bitmaps.
 */
package app.edit.doodle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import h.a.a.callback.EditorResultCallback;
import common.util.ViewAnimations;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.allactivitys.RotateView;

public class RotateController implements View.OnClickListener{

    public View rootView;
    public RotateView rotateView;
    /**
     * The bitmap that scaling applies to; it is replaced by getSaveBitmap after each finished
     * rotation.
     */
    public Bitmap currentBitmap;
    /**
     * The reset target for result_text; it is null before the first showBitmap and after
     * onExitMode.
     */
    public Bitmap resultBitmap;
    public EditorResultCallback listener;
    /**
     * Created on the first rotateBy and reused after that.
     */
    public ValueAnimator rotateAnimator;
    /**
     * Kept so the arrow buttons can set its progress.
     */
    public SeekBar seekBar;


    public RotateController(View rootView, RotateView rotateView, EditorResultCallback listener){
        this.rootView = rootView;
        this.rotateView = rotateView;
        this.listener = listener;
        final TextView titleTxt = rootView.findViewById(R.id.center_text);
        titleTxt.setText(R.string.img_edit_rotate);
        rootView.findViewById(R.id.result_text).setOnClickListener(this);
        rootView.findViewById(R.id.left_move).setOnClickListener(this);
        rootView.findViewById(R.id.right_move).setOnClickListener(this);
        rootView.findViewById(R.id.top_move).setOnClickListener(this);
        rootView.findViewById(R.id.left_right_move).setOnClickListener(this);
        rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        final SeekBar seekBar = rootView.findViewById(R.id.rotate_value_seek);
        seekBar.setOnSeekBarChangeListener(new DoodleSizeListener(this));
        this.seekBar = seekBar;
    }

    public void showBitmap(Bitmap bitmap,boolean updateResult){
        rootView.setVisibility(View.VISIBLE);
        rootView.setAnimation(ViewAnimations.enterAnimation());
        rotateView.setSourceBitmap(bitmap);
        rotateView.setVisibility(View.VISIBLE);
        currentBitmap = bitmap;
        // Calls with false, such as the reset and the fallback after a rotation, keep the existing
        // reset target.
        if (updateResult || resultBitmap == null){
            resultBitmap = bitmap;
        }
    }


    public final void rotateBy(int rotateDegree){
        // The listeners are added only once, when the animator is first made.
        if (rotateAnimator == null){
            rotateAnimator = new ValueAnimator();
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int value = (Integer) animation.getAnimatedValue();
                    // Each frame sets the rotation to the animated integer, so the view turns in
                    // whole degrees.
                    rotateView.setDoodleRotation(value);
                }
            });
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This also runs after cancel, because ValueAnimator calls onAnimationEnd
                    // then. The rendered result becomes the bitmap that later scaling starts from;
                    // with no saved bitmap, the current bitmap is shown again.
                    final Bitmap saveBitmap = rotateView.getSaveBitmap();
                    if (saveBitmap != null){
                        currentBitmap = saveBitmap;
                    }else {
                        showBitmap(currentBitmap,false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            rotateAnimator.setDuration(350);
        }

        // Taps during a running rotation are ignored, not queued.
        if (rotateAnimator.isRunning()){
            return;
        }

        final int currentValue = rotateView.getDoodleRotation();
        // Example: at rotation 90, rotateBy(-90) animates from 90 to 0 over 350 ms; the values are
        // not wrapped.
        rotateAnimator.setIntValues(currentValue,currentValue + rotateDegree);
        rotateAnimator.start();
    }

    /**
     * Hides the panel and the rotate view and stops a running rotation. The next showBitmap takes
     * its bitmap as the new reset target.
     */
    public void onExitMode(){
        // Cancelled first: its end listener may show the panel again.
        if (rotateAnimator != null){
            rotateAnimator.cancel();
        }
        rootView.setVisibility(View.GONE);
        rotateView.setVisibility(View.GONE);
        resultBitmap = null;
    }

    /**
     * Drops the animator and the bitmaps. They are not recycled, because the editor and its
     * history may still hold them.
     */
    public void onDestroy(){
        if (rotateAnimator != null){
            // The listeners are removed first, so cancel does not run the end listener against
            // released state.
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        rotateView.setSourceBitmap(null);
        currentBitmap = null;
        resultBitmap = null;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.result_text:{
                if (resultBitmap != null){
                    // With no reset target, the rotation is simply set back to 0.
                    showBitmap(resultBitmap,false);
                }else {
                    rotateView.setDoodleRotation(0);
                }
                break;
            }
            case R.id.left_move:{
                rotateBy(-90);
                seekBar.setProgress(180);
                break;
            }
            case R.id.right_move:{
                rotateBy(90);
                seekBar.setProgress(90);
                break;
            }

            case R.id.top_move:{
                // The scaled copy replaces currentBitmap and the view's source at once, without
                // animation.
                currentBitmap = ViewAnimations.scaleBitmap(currentBitmap,1,-1);
                rotateView.setSourceBitmap(currentBitmap);
                break;
            }

            case R.id.left_right_move:{
                currentBitmap = ViewAnimations.scaleBitmap(currentBitmap,-1,1);
                rotateView.setSourceBitmap(currentBitmap);
                break;
            }
            case R.id.cancle_btn:{
                if (listener != null){
                    ((FunPictureEditActivity) listener).applyBitmapResult(false,null);
                }
                break;
            }
            case R.id.ok_btn:{
                if (listener != null){
                    // This local variable shadows the field, so the reset target is left
                    // unchanged.
                    final Bitmap resultBitmap = rotateView.getSaveBitmap();
                    ((FunPictureEditActivity) listener).applyBitmapResult(true, resultBitmap);
                }
                break;
            }
        }
    }
}
