/*
 * Click handler that starts image picking on the crop screen by passing its stored activity to
 * CropCActivity.createImagePickIntent.
 */
package app.edit;

import android.view.View;

import screenedit.tianlang.picture.CropCActivity;

public class CropClickListener implements View.OnClickListener {
    public final CropCActivity activity;
    public CropClickListener(CropCActivity activity) {this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        CropCActivity.createImagePickIntent(activity);
    }
}
