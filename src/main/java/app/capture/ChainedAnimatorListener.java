/*
 * Once the animation it listens to ends, starts the stored animator with the stored duration;
 * start, repeat and cancel events do nothing.
 */
package app.capture;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * 动画监听适配器,属性动画执行完毕之后，再执行另一个属性动画方法
 */
public final class ChainedAnimatorListener implements Animator.AnimatorListener {

    public final ObjectAnimator animator;

    public final long duration;

    public ChainedAnimatorListener(ObjectAnimator animator, long duration) {
        this.animator = animator;
        this.duration = duration;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so cancelling the first animation
        // still starts the second one.
        animator.setDuration(duration).start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

}
