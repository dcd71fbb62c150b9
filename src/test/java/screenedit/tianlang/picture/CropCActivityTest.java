/*
 * Tests CropCActivity's settings screen and the crop requests it sends to
 * crop.library.CropActivity. settings() builds the activity and sets the compression radio, the
 * max-size check and the two size inputs. Tests then press a button and read the extras of the
 * next started activity. The last test runs that request through a real CropActivity and decodes
 * the file it writes.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import crop.library.CropActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropCActivityTest {

    @Test
    public void screenOpensWithItsSettings() {
        // visible() attaches the window, so isShown gives real answers.
        CropCActivity a = Robolectric.buildActivity(CropCActivity.class).setup().visible().get();
        // Defaults are JPEG and no max size, but the size inputs are still shown.
        assertEquals(R.id.radio_jpeg, a.compressionGroup.getCheckedRadioButtonId());
        assertFalse(a.maxSizeCheck.isChecked());
        assertTrue(a.maxWidthInput.isShown() && a.maxHeightInput.isShown());
        assertTrue(((TextView) a.findViewById(R.id.text_view_quality)).getText().length() > 0);
    }

    @Test
    public void randomButtonStartsTheCropRequest() {
        // Sets PNG, max size checked, and 500 by 300.
        CropCActivity a = settings(R.id.radio_png, true, "500", "300");
        a.findViewById(R.id.button_random_image).performClick();
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropActivity.REQUEST_CROP, request.requestCode);
        assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());
        Bundle extras = request.intent.getExtras();
        Uri input = extras.getParcelable(".InputUri");
        // The random image is fetched over https from unsplash.it.
        assertEquals("https", input.getScheme());
        assertEquals("unsplash.it", input.getHost());
        // The output goes to the cache directory, named after the activity with the extension of
        // the chosen format.
        assertEquals(Uri.fromFile(new File(a.getCacheDir(), "CropCActivity.png")), extras.getParcelable(".OutputUri"));
        assertEquals("PNG", extras.getString(".CompressionFormatName"));
        // Both sizes pass through unchanged when the check is on and both values are valid.
        assertEquals(500, extras.getInt(".MaxSizeX"));
        assertEquals(300, extras.getInt(".MaxSizeY"));
    }

    @Test
    public void maxSizeOnlyWhenCheckedAndBothOverTenAndABadNumberIsLogged() {
        // The three cases are: max size unchecked, a height of only 10, and an empty width that
        // cannot be parsed. None of them may add size extras.
        String[][] cases = {{"false", "500", "300"}, {"true", "500", "10"}, {"true", "", "300"}};
        for (String[] c : cases) {
            CropCActivity a = settings(R.id.radio_jpeg, Boolean.parseBoolean(c[0]), c[1], c[2]);
            a.findViewById(R.id.button_random_image).performClick();
            Bundle extras = shadowOf(a).getNextStartedActivityForResult().intent.getExtras();
            assertFalse(c[1] + "x" + c[2], extras.containsKey(".MaxSizeX") || extras.containsKey(".MaxSizeY"));
            assertEquals("JPEG", extras.getString(".CompressionFormatName"));
            // With JPEG chosen, the output file ends in .jpg.
            assertEquals("CropCActivity.jpg", ((Uri) extras.getParcelable(".OutputUri")).getLastPathSegment());
        }
        // Only the empty width reaches the parse, so the first log entry under this tag is its
        // NumberFormatException.
        ShadowLog.LogItem log = ShadowLog.getLogsForTag("CropCActivity").get(0);
        assertEquals("Number please", log.msg);
        assertTrue(log.throwable instanceof NumberFormatException);
    }

    @Test
    public void pickedImageComesBackScaledToTheMaxSizeInTheChosenFormat() throws Exception {
        // Limits the output to 50 by 50 as PNG.
        CropCActivity a = settings(R.id.radio_png, true, "50", "50");
        a.findViewById(R.id.btn_c_crop).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropCActivity.REQUEST_PICK, pick.requestCode);
        // The pick is wrapped in a chooser: the GET_CONTENT intent travels in EXTRA_INTENT,
        // limited to JPEG and PNG.
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        assertArrayEquals(new String[]{"image/jpeg", "image/png"}, get.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        // The picked image is 200x100 and filled with one colour.
        File picked = TestUtil.writePng(new File(a.getCacheDir(), "picked.png"), 200, 100, 0xFF3366CC);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), request.intent.getParcelableExtra(".InputUri"));
        // create already runs the crop and sets the result, so no further lifecycle steps are
        // needed.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri output = shadowOf(crop).getResultIntent().getParcelableExtra(".OutputUri");
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap out = BitmapFactory.decodeFile(output.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        // A 200x100 image fitted into 50x50 keeps its 2:1 shape: the scale is 50/200 = 0.25,
        // giving 50x25.
        assertEquals(50, out.getWidth());
        assertEquals(25, out.getHeight());
        // Since the source is one solid colour, the centre pixel keeps it after scaling.
        assertEquals(0xFF3366CC, out.getPixel(25, 12));
    }

    static CropCActivity settings(int format, boolean maxSize, String width, String height) {
        CropCActivity a = Robolectric.buildActivity(CropCActivity.class).setup().get();
        a.compressionGroup.check(format);
        a.maxSizeCheck.setChecked(maxSize);
        a.maxWidthInput.setText(width);
        a.maxHeightInput.setText(height);
        // Runs any tasks the listeners posted, so the activity's state matches the controls before
        // a button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }
}
