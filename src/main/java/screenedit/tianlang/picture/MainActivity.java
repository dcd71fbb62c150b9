/*
 * Home screen that gates its content on storage permission and drives screen capture. onCreate
 * inflates two pager pages, a capture switch and an edit list, and updateLayoutState either hides
 * the permission overlay and builds the pager or shows the overlay and asks the presenter for
 * permission. Taps that need a missing permission record pendingPermissionRequest, and
 * showLoadResult opens that target once a pass is reported. Capture first needs a media projection
 * grant, asked for with request 1; onActivityResult stores it in ProjectionHolder and asks the
 * presenter to start capture. screenCapturing and the status text are kept in step by the
 * receiver, onResume, setCapturing and the overlay result.
 */
package screenedit.tianlang.picture;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.capture.CaptureState;
import app.capture.GlExecutors;
import app.capture.PermissionObserver;
import app.capture.PermissionRequester;
import app.capture.ProjectionHolder;
import app.capture.SettingsStore;
import app.capture.ToastUtil;
import app.floatball.CameraCallback;
import h.a.a.sticker.StickerPagerAdapter;
import app.floatball.PreloadTask;
import h.a.a.callback.Presenter;
import app.floatball.ScreenPresenterImpl;
import app.floatball.ScreenView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity implements ScreenView, View.OnClickListener {

    public ViewPager mainPager;
    public View layoutingView;
    public ProgressBar loadingBar;
    public TextView loadTextView;
    public TextView screenStatusView;
    public TextView homeTab;
    public TextView settingTab;
    public List<View> pageViews;
    public ListView editListView;
    public Presenter presenter;
    /**
     * Intents cached on first use and reused afterwards, so extras set at creation stay the same
     * for later launches.
     */
    public Intent cameraIntent;
    public Intent photoPickerIntent;
    /**
     * Whether capture is believed running; home_screen_icon reads it to decide between stopping
     * the service and starting capture.
     */
    public boolean screenCapturing;
    public Intent photoListIntent;
    public boolean stopped;
    /**
     * Media projection grant kept for reuse. resultCode stays at the int default 0 until a grant
     * arrives with RESULT_OK (-1), so startScreenCapture asks again while it is 0 or the intent is
     * null.
     */
    public Intent projectionData = null;
    public int resultCode;
    public Intent captureServiceIntent = null;
    /**
     * Reacts only to the bottom-view action: the status text goes back to open_screen and
     * screenCapturing to false.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if ("com.update.bottom.view".equals(action)) {
                        screenStatusView.setText(R.string.open_screen);
                        screenCapturing = false;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        homeTab = findViewById(R.id.home_view);
        homeTab.setOnClickListener(this);
        settingTab = findViewById(R.id.setting_view);
        settingTab.setOnClickListener(this);
        findViewById(R.id.title_photo_image).setOnClickListener(this);
        mainPager = findViewById(R.id.main_view_page);
        layoutingView = findViewById(R.id.layouting_view);
        loadingBar = layoutingView.findViewById(R.id.pb_load);
        loadTextView = layoutingView.findViewById(R.id.tv_load);
        findViewById(R.id.open_camera).setOnClickListener(MainActivity.this);
        // Pages are inflated without a parent and added in order, switch page at index 0 and list
        // page at index 1; onPageSelected and the home and setting tabs rely on these indexes.
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View switchPage = inflater.inflate(R.layout.layout_screen_switch, null);
        screenStatusView = switchPage.findViewById(R.id.screen_status);
        switchPage.findViewById(R.id.home_screen_icon).setOnClickListener(this);
        View listPage = inflater.inflate(R.layout.layout_edit_eimant, null);
        editListView = listPage.findViewById(R.id.listview);
        pageViews = new ArrayList<>();
        pageViews.add(switchPage);
        pageViews.add(listPage);
        // The presenter must exist before updateLayoutState, which calls into it; loadPages is
        // true and doneRequest false, so launching builds the pager without starting capture.
        presenter = new ScreenPresenterImpl(this, this);
        updateLayoutState(((ScreenPresenterImpl) presenter).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE), true, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.update.sdcard.data");
        filter.addAction("com.update.bottom.view");
        // Registered here, unregistered in onDestroy.
        registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Resets the shared capture result to -1, as the back key does, before unregistering the
        // receiver added in onCreate.
        CaptureState.resultCode = -1;
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Starts a background preload only while the presenter is not yet loaded, then gives the pager
     * a fresh adapter over pageViews and wires tab state and list clicks.
     */
    public final void setupPages() {
        ScreenPresenterImpl impl = (ScreenPresenterImpl) presenter;
        if (!impl.loaded) {
            GlExecutors.getInstance().newThreadPool().execute(new PreloadTask(impl));
        }
        StickerPagerAdapter adapter = new StickerPagerAdapter(pageViews);
        mainPager.setAdapter(adapter);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tab for the visible page is disabled and the other enabled; page 0 is the
                // switch page.
                if (position == 0) {
                    homeTab.setEnabled(false);
                    settingTab.setEnabled(true);
                } else {
                    homeTab.setEnabled(true);
                    settingTab.setEnabled(false);
                }
            }
        });
        editListView.setOnItemClickListener(this::onListItemClick);
    }

    /**
     * Position 0 opens the photo list with a cached intent, position 1 opens a share chooser, and
     * any other position returns without starting anything.
     */
    public void onListItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Intent intent;
        if (position != 0) {
            if (position == 1) {
                String pkgname = MyApplication.instance.getPackageName();

                // The shared text is a store details link built from this app's package name,
                // placed in a plain-text send intent.
                StringBuilder builder = new StringBuilder("https://app.mi.com/details?id=");
                builder.append(pkgname);
                String marketUrl = builder.toString();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String content = "App Download Address: " + marketUrl;
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                String shareApps = getResources().getString(R.string.img_edit_select_a_application);
                StringBuilder sb = new StringBuilder();
                sb.append(shareApps);
                sb.append("to Share");
                intent = Intent.createChooser(sendIntent, sb.toString());
            } else {
                return;
            }
        } else if (photoListIntent == null) {
            photoListIntent = new Intent(MainActivity.this, PhotoListActivity.class);
            intent = photoListIntent;
        } else {
            intent = photoListIntent;
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 110 is the overlay permission result. Below Android M no runtime grant exists,
        // so the service starts directly; otherwise canDrawOverlays decides.
        if (110 == requestCode) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                toggleCaptureService(true);
                screenStatusView.setText(R.string.close_screen);
            } else if (Settings.canDrawOverlays(MainActivity.this)) {
                ToastUtil.showToast(R.string.permission_reqeust_success);
                screenStatusView.setText(R.string.close_screen);
                toggleCaptureService(true);
            } else {
                ToastUtil.showToast(R.string.permission_request_fail);
                screenStatusView.setText(R.string.open_screen);
                screenCapturing = false;
                SettingsStore.getInstance().saveCaptureStatus(false);
                // Returning here skips the screenCapturing = true below, which both success
                // branches reach.
                return;
            }
            screenCapturing = true;
        } else if (2 == requestCode) {
            ToastUtil.showToast(R.string.permission_reqeust_success);
        } else if (1 == requestCode && RESULT_OK == resultCode && null != data) {
            this.resultCode = resultCode;
            projectionData = data;
            ProjectionHolder.projectionResultCode = resultCode;
            ProjectionHolder.projectionIntent = data;
            ((ScreenPresenterImpl) presenter).startCapture();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_load is clickable only after showLoadResult fails; retrying with loadPages and
            // doneRequest true rebuilds the pager and starts capture if storage permission is now
            // held.
            case R.id.tv_load:
                updateLayoutState(((ScreenPresenterImpl) presenter).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE), true, true);
                return;
            case R.id.home_view:
                mainPager.setCurrentItem(0);
                return;
            case R.id.setting_view:
                // While the permission overlay is visible, the setting tab asks for permission
                // again instead of switching pages.
                if (layoutingView.getVisibility() == View.VISIBLE) {
                    ((ScreenPresenterImpl) presenter).requestPermission(true);
                    return;
                }
                mainPager.setCurrentItem(1);
                return;
            case R.id.open_camera:
                // The camera needs both camera and storage permission. With camera granted but
                // storage missing, pendingPermissionRequest is set to 2 so showLoadResult opens
                // the camera once storage is granted.
                if (((ScreenPresenterImpl) presenter).hasPermission(Manifest.permission.CAMERA)) {
                    if (((ScreenPresenterImpl) presenter).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openCamera();
                    } else {
                        pendingPermissionRequest = 2;
                        ((ScreenPresenterImpl) presenter).requestPermission(true);
                    }
                } else {
                    // Without camera permission the request goes straight to the requester's
                    // permissions object and its result is handled by CameraCallback, not by
                    // showLoadResult.
                    pendingPermissionRequest = 2;
                    ScreenPresenterImpl impl = (ScreenPresenterImpl) presenter;
                    PermissionRequester requester = impl.permissionRequester;
                    CameraCallback callback = new CameraCallback(impl);
                    try {
                        // Asks for camera permission, ignoring repeats within 2000 ms; failures to
                        // subscribe are only logged.
                        requester.disposable = requester.permissions.requestEach(Manifest.permission.CAMERA)
                                .throttleFirst(2000L, TimeUnit.MILLISECONDS).subscribe(new PermissionObserver(requester, callback));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            case R.id.title_photo_image:
                // The photo picker needs storage permission only; pending value 1 makes
                // showLoadResult open the picker after a grant.
                if (((ScreenPresenterImpl) presenter).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openPhotoPicker();
                } else {
                    pendingPermissionRequest = 1;
                    ((ScreenPresenterImpl) presenter).requestPermission(true);
                }
                return;
            case R.id.home_screen_icon:
                // Acts as a toggle: while capturing it stops the service and resets the flag;
                // otherwise capture starts only with storage permission, else the overlay is shown
                // and permission requested.
                if (screenCapturing) {
                    toggleCaptureService(false);
                    this.screenStatusView.setText(R.string.open_screen);
                    screenCapturing = false;
                    return;
                }
                if (((ScreenPresenterImpl) presenter).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startScreenCapture();
                } else {
                    updateLayoutState(false, false, true);
                }
                return;
            default:
                return;
        }
    }

    /**
     * pass hides the overlay and then, as flagged, builds the pager and starts capture; without
     * pass the overlay is shown and permission requested, and both flags are ignored.
     */
    public final void updateLayoutState(boolean pass, boolean loadPages, boolean doneRequest) {
        if (pass) {
            layoutingView.setVisibility(View.GONE);
            if (loadPages) {
                setupPages();
            }
            if (doneRequest) {
                startScreenCapture();
            }
        } else {
            layoutingView.setVisibility(View.VISIBLE);
            ((ScreenPresenterImpl) presenter).requestPermission(true);
        }
    }

    /**
     * Target to open after a permission grant: -1 none, 1 photo picker, 2 camera; cleared on every
     * resume.
     */
    public int pendingPermissionRequest = -1;

    /**
     * Called with the permission outcome. On a pass the pending target opens before the pager is
     * built; on a failure the spinner is hidden and the load text becomes a retry handled by
     * onClick's tv_load case.
     */
    public void showLoadResult(boolean pass, boolean loadPages) {
        if (pass) {
            layoutingView.setVisibility(View.GONE);
            if (1 == pendingPermissionRequest) {
                openPhotoPicker();
            } else if (2 == pendingPermissionRequest) {
                openCamera();
            }
            if (loadPages) {
                setupPages();
            }
        } else {
            layoutingView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            loadTextView.setVisibility(View.VISIBLE);
            loadTextView.setText(R.string.def_page_loading_no_data_txt);
            loadTextView.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so a target stays pending only until the activity resumes next.
        pendingPermissionRequest = -1;
        if (stopped) {
            stopped = false;
        }
        // Refreshes the capture state by checking whether ServiceForScreenCapture is among the
        // running services, at most 200 of which are listed.
        if (null != presenter) {
            ScreenView mainView = ((ScreenPresenterImpl) presenter).view;
            if (null != mainView) {
                ActivityManager am = (ActivityManager) MyApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
                boolean running = false;
                if (null != am) {
                    List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);
                    if (list.size() > 0) {
                        Iterator<ActivityManager.RunningServiceInfo> iterator = list.iterator();
                        while (true) {
                            if (iterator.hasNext()) {
                                ActivityManager.RunningServiceInfo info = iterator.next();
                                if (null != info.service && !TextUtils.isEmpty(info.service.getClassName()) && info.service.getClassName().equals(ServiceForScreenCapture.class.getName())) {
                                    running = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                // The cast holds because the presenter was built with this activity as its view.
                MainActivity activity = (MainActivity) mainView;
                // Only a running service saves capture status true; a stopped one updates text and
                // flag but leaves the stored status unchanged.
                if (running) {
                    activity.screenStatusView.setText(R.string.close_screen);
                    activity.screenCapturing = true;
                    SettingsStore.getInstance().saveCaptureStatus(true);
                } else {
                    activity.screenStatusView.setText(R.string.open_screen);
                    activity.screenCapturing = false;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Capture needs MediaProjection, which exists from Lollipop on; older versions only get a
     * toast.
     */
    public final void startScreenCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The manager is fetched once and kept in ProjectionHolder for later calls.
                if (null == ProjectionHolder.projectionManager) {
                    ProjectionHolder.projectionManager = (MediaProjectionManager) MyApplication.instance.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                }
                MediaProjectionManager mediaProjectionManager = ProjectionHolder.projectionManager;
                // Without a usable grant, the system consent screen opens under request 1, and
                // onActivityResult continues the start; with one, the saved grant is copied to
                // ProjectionHolder and the presenter starts capture at once.
                if (projectionData == null || 0 == resultCode) {
                    startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1);
                    ProjectionHolder.projectionManager = mediaProjectionManager;
                    return;
                }
                ProjectionHolder.projectionResultCode = resultCode;
                ProjectionHolder.projectionIntent = projectionData;
                ((ScreenPresenterImpl) presenter).startCapture();
            } catch (Exception e) {
                // Failures while asking for or starting capture are only logged; the status text
                // and flag are not changed here.
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(R.string.def_page_no_screen);
        }
    }

    public final void openCamera() {
        if (cameraIntent == null) {
            cameraIntent = new Intent(MainActivity.this, ShowCameraActivity.class);
        }
        startActivity(cameraIntent);
    }

    public final void openPhotoPicker() {
        if (photoPickerIntent == null) {
            photoPickerIntent = new Intent(MainActivity.this, PhotoPickerActivity.class);
            // Extras are set only when the intent is first built: show the camera entry,
            // select_mode 1 and max_num 1.
            photoPickerIntent.putExtra("is_show_camera", true);
            photoPickerIntent.putExtra("select_mode", 1);
            photoPickerIntent.putExtra("max_num", 1);
        }
        startActivity(photoPickerIntent);
    }

    /**
     * true starts ServiceForScreenCapture and false stops it, both through one cached intent; the
     * caller updates the status text and flag.
     */
    public final void toggleCaptureService(boolean captureScreen) {
        if (captureServiceIntent == null) {
            captureServiceIntent = new Intent(MainActivity.this, ServiceForScreenCapture.class);
        }
        if (captureScreen) {
            startService(captureServiceIntent);
        } else {
            stopService(captureServiceIntent);
        }
    }

    /**
     * Sets the status text, flag and stored capture status together from one value, so the three
     * stay in agreement.
     */
    public void setCapturing(boolean performedCapturing) {
        if (performedCapturing) {
            screenStatusView.setText(R.string.close_screen);
        } else {
            screenStatusView.setText(R.string.open_screen);
        }
        screenCapturing = performedCapturing;
        SettingsStore.getInstance().saveCaptureStatus(performedCapturing);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back moves the task to the background instead of finishing, then resets the capture
            // status; the key is consumed, so the default handling does not finish the activity.
            moveTaskToBack(true);
            CaptureState.resultCode = -1;
            return true;
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            super.openOptionsMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
