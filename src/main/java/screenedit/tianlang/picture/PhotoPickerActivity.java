package screenedit.tianlang.picture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import app.capture.GlExecutors;
import app.edit.LoadPhotosRunnable;
import app.edit.PhotoPickerFinishListener;
import app.photo.ui.PhotoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import permissions.request.RxPermissions;
import screenedit.tianlang.picture.beans.Photo;
import screenedit.tianlang.picture.beans.PhotoFolder;

/**
 * Picks a device image: a 4-column grid of the media store's JPEG and PNG images, grouped by
 * folder (the title opens the folder list), with an optional camera cell first. In select mode 1
 * a tap opens the photo in the editor; in mode 0 it only previews it.
 */
public class PhotoPickerActivity extends Activity implements PhotoAdapter.PhotoSelectionListener {

    public PhotoAdapter adapter;

    /**
     * The grid's photos: the chosen folder's list, after the camera cell when it is shown.
     */
    public List<Photo> photos = new ArrayList<>();

    public GridView gridView;

    /**
     * Folders by directory path, plus allPhotosLabel for all photos; set by LoadPhotosRunnable.
     */
    public Map<String, PhotoFolder> folderMap;

    public String allPhotosLabel;

    public boolean showCamera;

    public int selectMode;

    public Dialog loadingDialog;

    /**
     * The folder drop-down (ll_folder_list), set when FolderToggleListener inflates floder_stub.
     */
    public LinearLayout folderLayout;

    /**
     * True once the folder drop-down and its animators are set up.
     */
    public boolean folderListReady;

    public boolean folderListOpen;

    public AnimatorSet openAnimator;

    public AnimatorSet closeAnimator;

    public AlertDialog.Builder dialogBuilder;

    /**
     * True while the camera-permission settings dialog is showing.
     */
    public boolean settingsDialogShown;

    public RxPermissions permissions;

    public ExecutorService executor = GlExecutors.getInstance().newThreadPool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        Intent intent = getIntent();
        // Defaults: no camera cell and select mode 0, which only previews.
        showCamera = intent.getBooleanExtra("is_show_camera", false);
        selectMode = intent.getIntExtra("select_mode", 0);
        allPhotosLabel = getString(R.string.img_select_all_photos);
        permissions = new RxPermissions(this);
        gridView = findViewById(R.id.photo_picker_grid);
        findViewById(R.id.photo_picker_back).setOnClickListener(new PhotoPickerFinishListener(this));

        openAnimator = new AnimatorSet();
        closeAnimator = new AnimatorSet();
        // Hiding waits for the close animation to end. If the list was reopened meanwhile,
        // folderListOpen is true and the drop-down stays visible.
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The closed drop-down (dim layer included) leaves the screen.
                if (!folderListOpen && folderLayout != null) {
                    ((View) folderLayout.getParent()).setVisibility(View.GONE);
                }
            }
        });

        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.img_edit_load_picture));
        // Not cancelable, so the picker cannot be used before the photos are loaded.
        progress.setCancelable(false);
        loadingDialog = progress;
        loadingDialog.show();
        // The media store query runs off the main thread.
        executor.execute(new LoadPhotosRunnable(this));
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Takes no new tasks; a load already running is not interrupted.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Opens or closes the folder drop-down with its animation.
     */
    public void toggleFolderList() {
        // The flag changes before the animation starts, so the close listener sees the new state
        // when it ends.
        if (folderListOpen) {
            folderListOpen = false;
            closeAnimator.start();
        } else {
            // folderLayout must already be set by FolderToggleListener, since its parent is shown
            // before the open animation.
            folderListOpen = true;
            ((View) folderLayout.getParent()).setVisibility(View.VISIBLE);
            openAnimator.start();
        }
    }

    /**
     * The camera cell: take a photo with the camera screen (the camera permission is held).
     */
    public void openCamera() {
        startActivity(new Intent(this, ShowCameraActivity.class));
    }

    public static void startCamera(PhotoPickerActivity activity) {
        activity.openCamera();
    }

    /**
     * Select mode 0: shows the photo in a dialog; a tap outside or back closes it.
     */
    public void previewPhoto(String path) {
        Dialog dialog = new Dialog(this);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(path).into(image);
        dialog.setContentView(image);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Select mode 1: opens the photo in the editor (oriented decode, type 1: device photos may
     * carry an EXIF rotation) and closes the picker.
     */
    public void onPhotoSelected(String path) {
        // In any other mode a tap does nothing here.
        if (selectMode == 1) {
            Intent intent = new Intent(this, FunPictureEditActivity.class);
            intent.putExtra("index_select_file_path", path);
            intent.putExtra("index_select_image_type", 1);
            startActivity(intent);
            // The picker is closed, so back from the editor does not return to it.
            finish();
        }
    }
}
