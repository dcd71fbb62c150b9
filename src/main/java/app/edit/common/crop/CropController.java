/*
 * Runs the crop panel. It sets the title, hooks up the cancel and OK buttons and the crop tab
 * strip, and builds nine presets whose index is the tab position. start loads the bitmap into the
 * CropImageView, shows both views and applies the selected tab's preset; TabSelectListener
 * reapplies a preset on each tab tap. OK sends cropView's cropped image and cancel sends null
 * through applyBitmapResult, which needs the listener to be a FunPictureEditActivity. onExitMode
 * only hides the views; onDestroy recycles any bitmaps held and unregisters the tab listener.
 */
package app.edit.common.crop;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import h.a.a.callback.EditorResultCallback;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.baseallviews.cropeditlayout.CropImageView;

public class CropController implements View.OnClickListener {
    /**
     * Recycled and cleared by onDestroy if set.
     */
    public Bitmap croppedBitmap = null;
    public Bitmap previewBitmap = null;
    public View rootView;
    public CropImageView cropView;
    /**
     * Both are 0 until start reads the bitmap size.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * The index matches the tab position, so the tab strip must have no more tabs than there are
     * presets.
     */
    public List<CropPreset> presets;
    /**
     * Must be a FunPictureEditActivity when set, because the button handlers cast it.
     */
    public EditorResultCallback listener;

    public TabLayout tabs;
    public TabSelectListener tabSelectListener;
    public CropController(View rootView, CropImageView cropView, EditorResultCallback listener){
        this.rootView = rootView;
        this.cropView = cropView;
        this.listener = listener;

        final TextView titleTxt = rootView.findViewById(R.id.center_text);
        titleTxt.setText(R.string.img_edit_crop);
        tabs = this.rootView.findViewById(R.id.crop_tab);
        this.rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        this.rootView.findViewById(R.id.ok_btn).setOnClickListener(this);

        tabSelectListener = new TabSelectListener(this);
        tabs.addOnTabSelectedListener(tabSelectListener);
        // The field has no initializer, so the list is always created here.
        if (presets == null){
            presets = new ArrayList<>();
        }
        // Built in tab order: preset 0 is free, and each of the rest fixes a width and height pair
        // for setAspectRatio.
        for (int i = 0;i < 9;i++){
            switch (i){
                case 0:{
                    CropPreset crop = new CropPreset();
                    crop.fixedRatio = false;
                    presets.add(crop);
                    break;
                }
                case 1:{
                    // Both sizes are still 0 at this point, so this takes the else branch and
                    // preset 1 starts as 30 by 40.
                    if(imageHeight > imageWidth){//纵向
                        CropPreset crop = new CropPreset();
                        crop.fixedRatio = true;
                        crop.width = 160;
                        crop.height = 90;
                        presets.add(crop);
                        break;
                    }else{
                        CropPreset crop = new CropPreset();
                        crop.fixedRatio = true;
                        crop.width = 30;
                        crop.height = 40;
                        presets.add(crop);
                        break;
                    }
                }
                case 2:{
                    CropPreset crop = new CropPreset();
                    crop.fixedRatio = true;
                    crop.width = 100;
                    crop.height = 100;
                    presets.add(crop);
                    break;
                }
                case 3:{
                    CropPreset crop = new CropPreset();
                    crop.fixedRatio = true;
                    crop.width = 20;
                    crop.height = 30;
                    presets.add(crop);
                    break;
                }
                case 4:{
                    CropPreset crop = new CropPreset();
                    crop.fixedRatio = true;
                    crop.width = 30;
                    crop.height = 20;
                    presets.add(crop);
                    break;
                }
                case 5:{
                    CropPreset crop = new CropPreset();
                    crop.fixedRatio = true;
                    crop.width = 30;
                    crop.height = 40;
                    presets.add(crop);
                    break;
                }
                case 6:{
                    CropPreset crop = new CropPreset();
                    crop.fixedRatio = true;
                    crop.width = 40;
                    crop.height = 30;
                    presets.add(crop);
                    break;
                }
                case 7:{
                    CropPreset crop = new CropPreset();
                    crop.fixedRatio = true;
                    crop.width = 90;
                    crop.height = 160;
                    presets.add(crop);
                    break;
                }
                case 8:{
                    CropPreset crop = new CropPreset();
                    crop.fixedRatio = true;
                    crop.width = 160;
                    crop.height = 90;
                    presets.add(crop);
                    break;
                }
            }
        }
    }

    /**
     * Shows the panel over bitmap with the selected tab's preset. Preset 1 depends on the image
     * orientation, so it is rebuilt here now that the size is known.
     */
    public void start(Bitmap bitmap) {
        // The bitmap must be non-null, and a tab must be selected, because a position of -1 would
        // fail in presets.get.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        CropPreset preset = presets.get(1);
        if (imageHeight > imageWidth) {//纵向
            preset.width = 160;
            preset.height = 90;
        } else {
            preset.width = 30;
            preset.height = 40;
        }
        cropView.setImageBitmap(bitmap);
        rootView.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.VISIBLE);
        // The selected tab's preset, so the window matches the tab strip.
        selectPreset(tabs.getSelectedTabPosition());
    }

    public void onExitMode() {
        // The bitmaps and presets are kept, so start can be called again.
        rootView.setVisibility(View.GONE);
        cropView.setVisibility(View.GONE);
    }

    public void onDestroy() {
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }
        croppedBitmap = null;
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
        // After this, tab taps no longer reach selectPreset.
        tabs.removeOnTabSelectedListener(tabSelectListener);
    }

    public final void selectPreset(int position) {
        CropPreset preset = presets.get(position);
        if (!preset.fixedRatio){
            // Free crop never calls setAspectRatio, so the preset's width and height are ignored.
            cropView.setFixedAspectRatio(false);
        }else{
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(preset.width,preset.height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle_btn:{
                // With a null listener neither button does anything, and the panel stays as it is.
                if (listener != null){
                    ((FunPictureEditActivity) listener).applyBitmapResult(false,null);
                }
                break;
            }
            case R.id.ok_btn:{
                if (listener != null){
                    // The crop is taken only when OK is tapped and a listener exists.
                    final Bitmap resultBitmap = cropView.getCroppedImage();
                    ((FunPictureEditActivity) listener).applyBitmapResult(true, resultBitmap);
                }
                break;
            }
        }
    }
}
