/*
 * Finishes the start screen. When the welcome fade starts, the text and icon are made visible. 300
 * ms after the fade ends, MainActivity is started and the start activity is finished.
 */
package app.edit;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import screenedit.tianlang.picture.MainActivity;
import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.StartActivity;

public class StartToMainListener implements Animation.AnimationListener {
	
	public final StartActivity activity;
	
	public StartToMainListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.welcomeText.setVisibility(View.VISIBLE);
		activity.welcomeIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		MyApplication.instance.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
				// Finishing takes the start screen off the back stack, so Back from the main
				// screen does not return to it.
				activity.finish();
			}
		}, 300);
	}

}
