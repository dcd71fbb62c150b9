/*
 * Links the start screen's first animation to the welcome fade. When the first animation starts,
 * the main image becomes visible. Half a second after it ends, a 1600 ms fade from transparent to
 * opaque starts on the welcome text and icon, and StartToMainListener handles the end of that
 * fade.
 */
package app.edit;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.StartActivity;

public class StartFadeListener implements Animation.AnimationListener {
	
	public final StartActivity activity;
	
	public StartFadeListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.mainImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		MyApplication.instance.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Any animation still held in the shared activity field is cancelled before the
				// field is replaced.
				if(activity.animation != null) {
					activity.animation.cancel();
				}
				activity.animation = new AlphaAnimation(0, 1);
				activity.animation.setFillAfter(true);
				activity.animation.setDuration(1600);
				activity.animation.setAnimationListener(new StartToMainListener(activity));
				// One animation object drives both views, so they fade in together and fire a
				// single set of listener callbacks.
				activity.welcomeText.startAnimation(activity.animation);
				activity.welcomeIcon.startAnimation(activity.animation);
				
				if(activity.fadeInAnimation != null) {
					activity.fadeInAnimation.cancel();
					activity.fadeInAnimation = null;
				}
			}
		}, 500);
		
	}

}
