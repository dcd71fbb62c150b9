/*
 * Drives a cold start of the app under Robolectric and records each screen it reaches. It resolves
 * the package's MAIN/LAUNCHER activity, builds it, and advances the main looper in 100 ms steps
 * until that activity starts another one. It then builds MainActivity from the captured intent and
 * switches its pager to the second page. After each step, show prints the decor view's visible
 * texts and renders the view into a PNG. The 360x640 dp qualifiers and native graphics mode give
 * every run the same screen size and real pixels.
 */
package screenedit.tianlang.picture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app under Robolectric as a user would (`mvn -q test -Dtest=AppStart`): the launcher
 * activity from the manifest, its splash, then the home screen's two pages. Prints each screen's
 * visible texts and saves a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so permission checks in the launcher and home
        // screen already see both permissions held.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first resolved launcher; if the manifest declares none, get(0) throws
        // IndexOutOfBoundsException.
        String name = launchers.get(0).activityInfo.name;
        // Makes the intent explicit, so the built activity receives the same intent the launcher
        // would send.
        launch.setClassName(app, name);
        Activity start = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        show("1-" + start.getClass().getSimpleName(), start);
        Intent next = null;
        // At most 100 steps of 100 ms, which is 10 s of simulated time; if nothing is started by
        // then, next stays null.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(start).getNextStartedActivity();
        }
        show("2-" + start.getClass().getSimpleName() + "-end", start);
        System.out.println(start.getClass().getSimpleName() + " finished: " + start.isFinishing());
        // Robolectric records a started activity but never launches it, so MainActivity is built
        // here from the captured intent so that its extras carry over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("3-MainActivity-page0", main);
        // Jumps to the second page without smooth scrolling; the following one-second idle lets
        // the page lay out before it is drawn.
        main.mainPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("4-MainActivity-page1", main);
    }

    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        printTexts(root);
        // Measures and lays the decor view out again at its current size, so the drawn bitmap
        // matches the window; a zero width or height makes createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so that whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // A finished view animation keeps its end state; the views are drawn here outside a frame
        // (drawing time 0), which would replay it from its start.
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        // Skips empty texts and views that are fully clipped or off screen, such as a pager page
        // that is not current.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, so texts print in the order of the view tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
