/*
 * Stand-in for the image-crop library that CropCActivity hands its request to (no registry here
 * serves it). Written from the request the app builds: it reads the extras .InputUri, .OutputUri,
 * .MaxSizeX, .MaxSizeY and .CompressionFormatName, decodes a file or content input, scales it
 * down to fit the max size, writes the output in that format and finishes with RESULT_OK and the
 * output uri. A remote (http/https) input cannot be fetched here and ends with RESULT_ERROR.
 */
package crop.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends Activity {
    public static final int REQUEST_CROP = 1;
    public static final int RESULT_ERROR = RESULT_FIRST_USER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This answers at once in onCreate and shows no crop screen, unlike a real crop activity,
        // where the user picks the area first.
        Intent request = getIntent();
        Uri input = request.getParcelableExtra(".InputUri");
        Uri output = request.getParcelableExtra(".OutputUri");
        try {
            String scheme = input == null ? null : input.getScheme();
            if (output == null || scheme == null || scheme.startsWith("http")) {
                throw new IllegalArgumentException("Input is not a local image: " + input);
            }
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(input)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("Cannot decode " + input);
            }
            bitmap = scaleToFit(bitmap, request.getIntExtra(".MaxSizeX", 0), request.getIntExtra(".MaxSizeY", 0));
            String format = request.getStringExtra(".CompressionFormatName");
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                bitmap.compress(Bitmap.CompressFormat.valueOf(format == null ? "JPEG" : format), 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(".OutputUri", output));
        } catch (Exception e) {
            setResult(RESULT_ERROR, new Intent().putExtra(".Error", e));
        }
        finish();
    }

    /**
     * Shrinks the bitmap, keeping its aspect ratio, so that it fits maxX x maxY (0 = no limit).
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxX, int maxY) {
        float scale = 1f;
        if (maxX > 0 && bitmap.getWidth() > maxX) {
            scale = (float) maxX / bitmap.getWidth();
        }
        if (maxY > 0 && bitmap.getHeight() * scale > maxY) {
            scale = (float) maxY / bitmap.getHeight();
        }
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
