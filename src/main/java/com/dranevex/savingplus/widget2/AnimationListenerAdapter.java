/*
 * Gives empty start and repeat callbacks, so a subclass only has to implement onAnimationEnd.
 */
package com.dranevex.savingplus.widget2;

import android.view.animation.Animation;

/**
 * 补足默认实现的接口实现类
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener{
    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
