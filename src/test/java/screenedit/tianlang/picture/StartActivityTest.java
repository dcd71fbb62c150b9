/*
 * Checks the splash screen's timeline under Robolectric by advancing the main looper's clock in
 * two steps. After 1.2 s the main image is visible, but nothing has been launched and the activity
 * is not finishing. After 3 s more, the welcome text and icon are visible, MainActivity has been
 * started and the splash is finishing.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void splashFadesThenOpensMainAndFinishes() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The welcome text is hidden right after setup, so its later VISIBLE state proves it
        // changed after a delay.
        assertEquals(View.INVISIBLE, activity.welcomeText.getVisibility());
        // idleFor advances the main looper's simulated clock and runs the tasks that fall due, so
        // no real time passes in the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // The main image has faded in; the welcome text waits 500 ms for its own fade.
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());
        // peek leaves the recorded launch in place, so the later getNextStartedActivity call can
        // still return it.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.welcomeText.getVisibility());
        assertEquals(View.VISIBLE, activity.welcomeIcon.getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
