/*
 * Screen for picking an image to crop. The crop and random-image buttons get listeners that are
 * given this activity. createImagePickIntent opens a chooser under REQUEST_PICK, and
 * onActivityResult passes the chosen image to RandomImageClickListener.startCrop, the same path
 * the random image takes. onCreate looks up the compression group, max-size checkbox and width and
 * height inputs and keeps them in public fields for other code to read.
 */
package screenedit.tianlang.picture;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.edit.CropClickListener;
import app.edit.RandomImageClickListener;

public class CropCActivity extends AppCompatActivity {

    public RadioGroup presetGroup;
    public CheckBox maxSizeCheck;
    public EditText maxWidthInput;
    public EditText maxHeightInput;
    public RadioGroup compressionGroup;
    public int selectedMode = 0;
    /**
     * Clears the checked preset just before an edited field's text changes, so typing a value
     * drops any preset choice; the other two callbacks do nothing.
     */
    public TextWatcher presetWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            presetGroup.clearCheck();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    public TextWatcher sizeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                String text = s.toString().trim();
                if (text.isEmpty()) {
                }
            }
        }
    };

    /**
     * Request code shared by createImagePickIntent and onActivityResult; a result only starts a
     * crop when its code matches this value.
     */
    public static final int REQUEST_PICK = 2;

    /**
     * Opens a chooser for openable images; the picked one comes back to onActivityResult.
     */
    public static void createImagePickIntent(CropCActivity activity) {
        Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mimeTypes = new String[]{"image/jpeg", "image/png"};
            pickImageIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        // The result returns to the given activity's onActivityResult, so this must be called with
        // the activity that should receive the image.
        activity.startActivityForResult(Intent.createChooser(pickImageIntent, null), REQUEST_PICK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_c);
        View cropButton = this.findViewById(R.id.btn_c_crop);

        // Both listeners get the activity itself, so they can reach its public fields and start
        // activities from it.
        CropClickListener cropClickListener = new CropClickListener(this);
        cropButton.setOnClickListener(cropClickListener);

        View randomButton = this.findViewById(R.id.button_random_image);
        RandomImageClickListener randomImageClickListener = new RandomImageClickListener(
                this);
        randomButton.setOnClickListener(randomImageClickListener);

        ScrollView scrollView = this.findViewById(R.id.settings);

        // These lookups must match ids in activity_crop_c; findViewById returns null for a missing
        // id, and the fields would stay null.
        this.compressionGroup = this.findViewById(R.id.radio_group_compression_settings);
        this.maxSizeCheck = this.findViewById(R.id.checkbox_max_size);
        this.maxWidthInput = this.findViewById(R.id.edit_text_max_width);
        this.maxHeightInput = this.findViewById(R.id.edit_text_max_height);
        TextView qualityText = this.findViewById(R.id.text_view_quality);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image goes through the same crop request as the random one.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            RandomImageClickListener.startCrop(this, data.getData());
        }
    }
}
