/*
 * Starts the crop screen with either a random online image or a given URI. The click handler
 * builds a random image address and passes it to startCrop. startCrop reads the activity's format
 * radio group, its size checkbox and its two size inputs, fills the extras the crop activity
 * reads, and starts it for a result under CropActivity.REQUEST_CROP.
 */
package app.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import crop.library.CropActivity;

import screenedit.tianlang.picture.CropCActivity;
import screenedit.tianlang.picture.R;

public class RandomImageClickListener implements View.OnClickListener {
    public final CropCActivity activity;
    public RandomImageClickListener(CropCActivity activity) {this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        Random random = new Random();
        // Width and height are each drawn from 800 to 2399; e.g. nextInt results of 400 and 1000
        // request a 1200 by 1800 image.
        Uri inputUri = Uri.parse(String.format(Locale.getDefault(),
                "https://unsplash.it/%d/%d/?random",
                random.nextInt(1600) + 800,
                random.nextInt(1600) + 800));
        startCrop(activity, inputUri);
    }

    /**
     * Builds the crop request for the input (output in the cache, format and max size from the
     * settings) and starts the crop screen with it. The random image and a picked image both use
     * it.
     */
    public static void startCrop(CropCActivity activity, Uri inputUri) {
        Uri outputUri;
        String compression;
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        String outputFileName;
        // The chosen format sets the extension of the cached output file; with neither radio
        // button checked, the file has no extension.
        switch (activity.compressionGroup.getCheckedRadioButtonId()) {
            case R.id.radio_jpeg:
            outputFileName = "CropCActivity.jpg";
            break;
            case R.id.radio_png:
            outputFileName = "CropCActivity.png";
            break;
            default:
            outputFileName = "CropCActivity";
            break;
        }
        // Every crop uses the same file name in the cache directory.
        outputUri = Uri.fromFile(new File(activity.getCacheDir(), outputFileName));
        extras.putParcelable(".InputUri", inputUri);
        extras.putParcelable(".OutputUri", outputUri);
        if (activity.maxSizeCheck.isChecked()) {
            try {
                // NumberFormatException can happen if the fields are empty.
                int maxSizeX = Integer.valueOf(activity.maxWidthInput.getText().toString().trim());
                int maxSizeY = Integer.valueOf(activity.maxHeightInput.getText().toString().trim());
                // A size limit is sent only when both values exceed 10; e.g. inputs of 800 and 5
                // send neither limit.
                if (maxSizeX > 10 && maxSizeY > 10) {
                    extras.putInt(".MaxSizeX", maxSizeX < 10 ? 10 : maxSizeX);
                    extras.putInt(".MaxSizeY", maxSizeY < 10 ? 10 : maxSizeY);
                }
            } catch (NumberFormatException e) {
                Log.e("CropCActivity", "Number please", e);
            }
        }

        // Anything other than PNG, including no selection, is requested as JPEG, so the output
        // file without an extension is also asked for as JPEG.
        switch (activity.compressionGroup.getCheckedRadioButtonId()) {
            case R.id.radio_png:
            compression = Bitmap.CompressFormat.PNG.name();
            break;
            case R.id.radio_jpeg:
            default:
            compression = Bitmap.CompressFormat.JPEG.name();
            break;
        }

        extras.putString(".CompressionFormatName", compression);
        intent.setClass(activity, CropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, CropActivity.REQUEST_CROP);
    }
}
