/*
 * Drives MainActivity under Robolectric through its start-up storage request, the page set-up a
 * grant triggers, the retry and settings-dialog paths after refusals, the tab and list clicks, the
 * camera button's two-permission chain and the back key. Each permission request is seen as a
 * started intent with the request-permissions action, and answer reads it, clears any other
 * started intents, optionally grants through the application shadow, delivers the result and idles
 * the main looper so posted work runs. assertPagesReady is the shared proof that set-up ran: the
 * loading view is gone, the pager has two pages and the list shows its two rows.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home screen's pages, permission flow, buttons and list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Compared with the first name in each request intent, so a request for another permission
     * fails the test.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    static final String CAMERA = "android.permission.CAMERA";

    /**
     * Set fresh before each test; grants and rationale flags are applied through its shadow and
     * package manager.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    MainActivity home() {
        // setup runs create, start and resume, and the idle lets work posted during start-up, such
        // as the storage request, run before the test looks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The system permission dialog, the last activity started: checks it asks for name, and
     * answers it.
     */
    static void answer(Activity activity, String name, boolean granted) {
        // Passes an empty step, so nothing runs between the result arriving and the looper idling.
        answer(activity, name, granted, () -> {
        });
    }

    /**
     * Answers the dialog; sameStep runs right after the answer, before anything posted runs (a
     * device resumes the activity there).
     */
    static void answer(Activity activity, String name, boolean granted, Runnable sameStep) {
        ShadowActivity shadow = shadowOf(activity);
        // The answer must match the next started intent; if nothing was started this is null and
        // the next line throws.
        Intent request = shadow.getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(name, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // Only what the answer starts is left to see.
        while (shadow.getNextStartedActivity() != null || shadow.getNextStartedActivityForResult() != null) {
        }
        // The grant goes in before the result is delivered, so permission checks made while
        // handling it see the permission held; the result ints 0 and -1 are the platform's granted
        // and denied codes.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(name);
        }
        // Mirrors the platform result: the names array and one result int per name.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{name})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? 0 : -1});
        shadow.receiveResult(request, Activity.RESULT_OK, result);
        sameStep.run();
        // Idling after sameStep means work posted by the answer runs with the activity already
        // resumed, as on a device.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String startedClass(Activity activity) {
        // Consumes the next started intent; throws if none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The pages are set up: page 1's list shows its two rows.
     */
    static void assertPagesReady(MainActivity activity) {
        // This view stays visible while storage is missing, so GONE shows the pages were built.
        assertEquals(View.GONE, activity.layoutingView.getVisibility());
        assertEquals(2, activity.mainPager.getAdapter().getCount());
        // The list adapter may arrive after the page set-up, so this waits for it before counting
        // rows.
        TestUtil.waitFor(() -> activity.editListView.getAdapter() != null);
        ListAdapter rows = activity.editListView.getAdapter();
        assertEquals(2, rows.getCount());
        for (int i = 0; i < 2; i++) {
            // Rows are built with no view to reuse; row 0 must read the saved-images string and
            // row 1 the share-app string.
            TextView text = rows.getView(i, null, activity.editListView).findViewById(R.id.edit_list_text);
            assertEquals(activity.getString(i == 0 ? R.string.home_list_saved_images : R.string.home_list_share_app), text.getText().toString());
        }
    }

    @Test
    public void withStoragePagesShowAndTabsSwitch() {
        // Granted before the build, so start-up asks nothing and no request intent is queued, as
        // the next assertion checks.
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = home();
        assertPagesReady(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The tab for the page on show is disabled, so clicking the other tab both moves the pager
        // and swaps which tab is enabled.
        assertFalse(activity.homeTab.isEnabled());
        activity.settingTab.performClick();
        assertEquals(1, activity.mainPager.getCurrentItem());
        assertFalse(activity.settingTab.isEnabled());
        activity.homeTab.performClick();
        assertEquals(0, activity.mainPager.getCurrentItem());
        assertFalse(activity.homeTab.isEnabled());
        assertTrue(activity.settingTab.isEnabled());
    }

    @Test
    public void withoutStorageAsksAndGrantSetsUpPagesAndOpensPicker() {
        // Without a grant the pages wait: loading view visible and no pager adapter yet.
        MainActivity activity = home();
        assertEquals(View.VISIBLE, activity.layoutingView.getVisibility());
        assertNull(activity.mainPager.getAdapter());
        // The photo button waits for the same answer.
        activity.findViewById(R.id.title_photo_image).performClick();
        // One grant both builds the pages and serves the photo click made while waiting.
        answer(activity, STORAGE, true);
        assertPagesReady(activity);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is asked to show the camera cell, use select_mode 1 and take at most one
        // image; the null check below shows nothing else was started.
        assertTrue(picker.getBooleanExtra("is_show_camera", false));
        assertEquals(1, picker.getIntExtra("select_mode", 0));
        assertEquals(1, picker.getIntExtra("max_num", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedStorageOffersRetryThenSettingsDialog() {
        MainActivity activity = home();
        // With the rationale flag set, a refusal counts as a plain refusal: a toast and a
        // tap-to-retry text, no dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(activity, STORAGE, false);
        assertEquals(activity.getString(R.string.permission_no_sd_card), CaptureServiceTest.toastText());
        assertEquals(View.VISIBLE, activity.layoutingView.getVisibility());
        // The loading bar hides and the text turns into the retry target clicked later.
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertEquals(activity.getString(R.string.def_page_loading_no_data_txt), activity.loadTextView.getText().toString());
        // Tap to retry asks again; this time "don't ask again" was ticked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        activity.loadTextView.performClick();
        answer(activity, STORAGE, false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog offers only negative (dismiss with a toast) and positive (open settings); the
        // neutral button is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_no_base_permision), CaptureServiceTest.toastText());
        activity.loadTextView.performClick();
        answer(activity, STORAGE, false);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package URI sends the settings screen to this app's details page; the pages stay
        // unbuilt after it.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(View.VISIBLE, activity.layoutingView.getVisibility());
    }

    @Test
    public void listRowsOpenPhotoListAndShareTheStoreLink() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = home();
        TestUtil.waitFor(() -> activity.editListView.getAdapter() != null);
        // Clicks by position with no row view; row 0 opens the photo list.
        activity.editListView.performItemClick(null, 0, 0);
        assertEquals(PhotoListActivity.class.getName(), startedClass(activity));
        activity.editListView.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text ends with the store link for the app's
        // package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://app.mi.com/details?id=screenedit.tianlang.picture"));
    }

    @Test
    public void cameraButtonAsksCameraThenStorageThenOpensCamera() {
        // The controller is kept so the test can pause and resume the activity around each system
        // dialog.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        // Storage was refused at start; the camera button asks for the camera, then storage.
        // Each dialog pauses the screen, which resumes as the answer arrives.
        answer(activity, STORAGE, false);
        activity.findViewById(R.id.open_camera).performClick();
        // Pausing before each answer and resuming inside sameStep puts the resume after the result
        // but before posted work, which the camera chain depends on.
        controller.pause();
        answer(activity, CAMERA, true, controller::resume);
        controller.pause();
        answer(activity, STORAGE, true, controller::resume);
        // Only after both grants is the camera screen started, and only once, as the null check
        // below shows.
        assertEquals(ShowCameraActivity.class.getName(), startedClass(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Both held: it opens at once.
        activity.findViewById(R.id.open_camera).performClick();
        assertEquals(ShowCameraActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void backMovesTaskToBackground() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = home();
        // Back on the home screen moves the task behind others rather than finishing it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
