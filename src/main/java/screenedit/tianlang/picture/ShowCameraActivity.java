package screenedit.tianlang.picture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.edit.CameraController;
import app.capture.ToastUtil;
import app.edit.FlashIconRunnable;
import app.edit.LoadLastImageRunnable;
import app.edit.ShowCameraCallback;
import app.edit.UpdateListRunnable;
import app.photo.edit.camera.CameraActions;
import app.photo.edit.camera.CameraFilterAdapter;
import app.photo.edit.camera.CameraResultHandler;
import app.photo.edit.camera.PictureTakenCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import screenedit.tianlang.picture.cameras.CameraSurfaceView;

/**
 * Camera screen: GL preview with a filter strip, flash and camera switch. The shutter's photo is
 * filtered and saved by the presenter and then opened in the editor; the thumbnail (the gallery
 * image LoadLastImageRunnable finds) opens the picker.
 */
public class ShowCameraActivity extends Activity implements View.OnClickListener {

    /**
     * Flash modes in the order the flash button steps through them; unsupported ones are skipped.
     */
    public static final String[] FLASH_ORDER = {Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF};

    public CameraSurfaceView cameraView;

    public ImageView flashIcon;

    public ImageView previewImage;

    public Intent pickerIntent;

    public Intent editIntent;

    /**
     * The chosen filter (a CameraResultTask.ASSETS index), -1 for none.
     */
    public int selectedFilter = -1;

    public CameraActions presenter;

    public List filters = new ArrayList();

    public CameraFilterAdapter filterAdapter;

    /**
     * CameraSurfaceView's report that the camera could not be opened; type 1 is a refused
     * permission.
     */
    public BroadcastReceiver cameraErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtil.showToast(intent.getIntExtra("CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE", 0) == 1
                    ? R.string.img_select_camera_p : R.string.camera_open_fail);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_camera);
        cameraView = findViewById(R.id.camera_surface_view);
        flashIcon = findViewById(R.id.camera_flash);
        previewImage = findViewById(R.id.camera_preview_image);
        flashIcon.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        findViewById(R.id.camera_switch).setOnClickListener(this);
        findViewById(R.id.camera_shutter).setOnClickListener(this);

        presenter = new CameraResultHandler(this, new ShowCameraCallback(this));
        filterAdapter = new CameraFilterAdapter(this);
        RecyclerView filterList = findViewById(R.id.camera_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(filterAdapter);
        // Posted instead of run directly, so the list is filled after onCreate returns.
        MyApplication.instance.mainHandler.post(new UpdateListRunnable(this,
                Arrays.asList(getResources().getStringArray(R.array.camera_filters))));
        // Registered for the whole life of the activity, so an open error while paused still shows
        // a toast.
        registerReceiver(cameraErrorReceiver, new IntentFilter("CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR"));
    }

    /**
     * The GL view reopens the camera when its surface is created again; the thumbnail is reloaded,
     * since a shot may have been added.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The GL view must follow the activity's resume and pause, and here it does so after
        // super.
        cameraView.onResume();
        ((CameraResultHandler) presenter).executor.execute(new LoadLastImageRunnable(this));
    }

    @Override
    protected void onPause() {
        cameraView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ((CameraResultHandler) presenter).executor.shutdown();
        // quitSafely lets messages already due on the camera thread run before it ends.
        cameraView.handlerThread.quitSafely();
        unregisterReceiver(cameraErrorReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_shutter) {
            takePicture();
        } else if (id == R.id.camera_flash) {
            toggleFlash();
        } else if (id == R.id.camera_switch) {
            // Switches to the other facing camera.
            cameraView.openCamera(!CameraController.getInstance().isFrontCamera);
        } else if (id == R.id.camera_preview_image) {
            // Set by LoadLastImageRunnable on the pool, so it is null for a moment after start.
            if (pickerIntent != null) {
                startActivity(pickerIntent);
            }
        }
    }

    /**
     * PictureTakenCallback receives the JPEG and runs ProcessBitmapRunnable off the main thread.
     */
    public void takePicture() {
        CameraController controller = CameraController.getInstance();
        // The lock keeps controller.camera from changing between the null check and the call.
        synchronized (controller.lock) {
            if (controller.camera == null) {
                return;
            }
            try {
                // Only the JPEG callback is given; there is no shutter or raw callback.
                controller.camera.takePicture(null, null, new PictureTakenCallback(this));
            } catch (Exception e) {
                // The preview is not running, or a shot is still under way.
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps the flash to the next supported mode of FLASH_ORDER, then shows its icon.
     */
    public void toggleFlash() {
        CameraController controller = CameraController.getInstance();
        synchronized (controller.lock) {
            Camera.Parameters parameters = controller.getParameters();
            if (parameters == null || parameters.getSupportedFlashModes() == null) {
                // No camera, or one without a flash.
                return;
            }
            List<String> supported = parameters.getSupportedFlashModes();
            // indexOf gives -1 when the current mode is not in FLASH_ORDER; step 1 then tries
            // index 0 first. Example: auto (0) steps to torch, or to off if torch is unsupported.
            int current = Arrays.asList(FLASH_ORDER).indexOf(parameters.getFlashMode());
            // Step 3 comes back to the current mode, so if no other mode is supported the mode
            // stays the same.
            for (int step = 1; step <= FLASH_ORDER.length; step++) {
                String mode = FLASH_ORDER[(current + step) % FLASH_ORDER.length];
                if (supported.contains(mode)) {
                    parameters.setFlashMode(mode);
                    break;
                }
            }
            try {
                // The camera may reject the parameters with a runtime exception; the mode then
                // stays as it was.
                controller.camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on this thread after the lock is released, so the icon reads the mode just set.
        new FlashIconRunnable(this).run();
    }

    /**
     * The camera's flash mode, or null without a camera.
     */
    public static String currentFlashMode(ShowCameraActivity activity) {
        Camera.Parameters parameters = CameraController.getInstance().getParameters();
        return parameters == null ? null : parameters.getFlashMode();
    }
}
