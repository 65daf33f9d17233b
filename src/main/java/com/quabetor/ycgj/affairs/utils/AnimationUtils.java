package com.quabetor.ycgj.affairs.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 动画切换工具类(渐隐渐显)
 */
public class AnimationUtils {

    /**
     * 设置视图渐变动画
     *
     * @param animView  添加动画视图
     * @param duration  动画时长
     * @param fromScale 开始进行缩放比例
     * @param isShow    显示:隐藏动画
     * @return AnimationSet - 动画集合
     */
    public static AnimationSet setAnimation(View animView, int duration, float fromScale, boolean isShow) {
        // Both animations run at once on the same view; false means each child keeps its own
        // interpolator instead of sharing the set's.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alpha(duration, isShow));
        set.addAnimation(scale(duration, fromScale, isShow));
        animView.startAnimation(set);
        return set;
    }

    /**
     * 设置视图渐变动画 - 默认
     *
     * @param animView  添加动画视图
     * @return AnimationSet - 动画集合
     */
    public static AnimationSet setAnimation(View animView) {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alpha(1700, true));
        // The fade lasts 1700 ms and the scale 1500 ms, so the view reaches full size 200 ms
        // before it is fully opaque.
        set.addAnimation(scale(1500, 0.0f, true));
        animView.startAnimation(set);
        return set;
    }

    /**
     * 透明度动画
     *
     * @param duration 动画时长
     * @param isShow   显示:隐藏动画
     * @return AlphaAnimation
     */
    private static AlphaAnimation alpha(int duration, boolean isShow) {
        int fromAlpha = 0;
        int toAlpha = 1;
        // Hiding simply swaps the ends: fade from 1 to 0 instead of 0 to 1.
        if (!isShow) {
            toAlpha = 0;
            fromAlpha = 1;
        }
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        // Keeps the final alpha after the animation ends; without it a hidden view would snap back
        // to visible.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 缩放动画
     *
     * @param duration  时长
     * @param fromScale 初始放大倍数
     * @param isShow    显示:隐藏
     * @return ScaleAnimation
     */
    private static ScaleAnimation scale(int duration, float fromScale, boolean isShow) {
        float toScale = 1;
        // When hiding, the view shrinks from 1 to fromScale, so fromScale is the end size rather
        // than the start size.
        if (!isShow) {
            toScale = fromScale;
            fromScale = 1;
        }
        // Pivot 0.5/0.5 relative to the view itself scales from its centre; for example fromScale
        // 0.0 grows out of the middle point.
        ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
