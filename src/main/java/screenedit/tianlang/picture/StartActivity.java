package screenedit.tianlang.picture;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.edit.StartFadeListener;

/**
 * Launcher splash: the main image fades in, then the welcome text and icon
 * (StartFadeListener), then the home screen opens (StartToMainListener).
 */
public class StartActivity extends BaseActivity {

    public View mainImage;

    public View welcomeText;

    public View welcomeIcon;

    /**
     * The welcome fade; StartFadeListener assigns it.
     */
    public Animation animation;

    /**
     * The main image's fade; StartFadeListener cancels and drops it when the welcome fade starts.
     */
    public Animation fadeInAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // All three start invisible; the listeners show them as their fades start.
        mainImage = findViewById(R.id.start_main_image);
        welcomeText = findViewById(R.id.start_welcome_text);
        welcomeIcon = findViewById(R.id.start_welcome_icon);
        // Fades from transparent to opaque over 1000 ms. Fill-after keeps the image opaque once
        // the fade ends.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setDuration(1000);
        // The listener starts the next fade in the chain.
        fadeInAnimation.setAnimationListener(new StartFadeListener(this));
        mainImage.startAnimation(fadeInAnimation);
    }
}
