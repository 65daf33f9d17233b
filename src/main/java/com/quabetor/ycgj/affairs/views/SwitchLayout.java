/*
 * Lays its children side by side as horizontal pages and lets the user drag between them, with a
 * Scroller animating each settle through computeScroll. A touch release picks the target page: a
 * fling faster than SNAP_VELOCITY moves one page, and otherwise the nearest page wins. mCurScreen
 * is shared by onMeasure, which re-scrolls to it, and by snapToScreen, which updates it and
 * notifies the listener. A release with zero velocity on the last page, or a Back key, finishes
 * the hosting Activity. When tag is 0 it first starts intentClass, so setClass must be called
 * before that happens.
 */
package com.quabetor.ycgj.affairs.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.quabetor.ycgj.affairs.R;

public class SwitchLayout extends ViewGroup {
	private Scroller scroller;
	/**
	 * Static, so shared by every instance; 0 means leaving also starts intentClass, and any other
	 * value means leaving only finishes the Activity.
	 */
	public static int tag = 0;
	private int mCurScreen;

	private float mLastMotionX;

	/**
	 * Pixels per second, the unit produced by computeCurrentVelocity(1000) in onTouchEvent.
	 */
	private static final int SNAP_VELOCITY = 600;

	/**
	 * Obtained on ACTION_DOWN when null, then recycled and cleared on ACTION_UP.
	 */
	private VelocityTracker tracker;

	private OnViewChangeListener onViewChangeListener;

	private Context context;
	private Class<?> intentClass;// 离开本页面时跳转的目标Activity，通过setClass()设置

	public SwitchLayout(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public SwitchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	/**
	 * 进行相应的初始化操作
	 * 
	 */
	private void init(Context context) {
		mCurScreen = 0;
		scroller = new Scroller(context);
	}

	/**
	 * 设置class
	 * 
	 */
	public void setClass(Class<?> intentClass) {
		this.intentClass = intentClass;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			// Each child gets the parent's width spec in onMeasure, so pages are normally as wide
			// as the layout. snapToScreen and canMove assume that width; for example, two children
			// 1080 wide go at 0–1080 and 1080–2160. GONE children take no slot.
			int nextLeft = 0;
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {// 布局所有的子类
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					// 调整View的布局
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(nextLeft, 0, nextLeft + childWidth,
							childView.getMeasuredHeight());
					nextLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {// 测量所有的子类
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a resize, e.g. screen 2 at width 1080 gives scrollX
		// 2160.
		scrollTo(mCurScreen * width, 0);// 滚动到当前屏的位置
	}

	public void setOnViewChangeListener(
			OnViewChangeListener onViewChangeListener) {
		this.onViewChangeListener = onViewChangeListener;
	}

	/**
	 * 滚动到相应的ScreenView
	 * 
	 */
	public void snapToScreen(int whichScreen) {
		// Already at the target, so nothing animates and the listener is not called.
		if (getScrollX() != (getWidth() * whichScreen)) {
			// Example: width 1080, scrollX 1300, target 1 gives delta -220, animated over the
			// Scroller's default duration.
			int delta = (getWidth() * whichScreen - getScrollX());
			scroller.startScroll(getScrollX(), 0, delta, 0);
			// The page index changes when the animation starts, not when it ends.
			mCurScreen = whichScreen;
			invalidate();
			if (onViewChangeListener != null) {
				onViewChangeListener.onViewChange(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// True while the animation runs; postInvalidate asks for another frame, which calls this
		// again until it finishes.
		if (scroller.computeScrollOffset()) {// 还在滚动
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			if (tracker == null) {
				tracker = VelocityTracker.obtain();
				tracker.addMovement(event);
			}

			// Touching mid-animation stops the scroll where it is, so the drag continues from that
			// offset.
			if (!scroller.isFinished())
				scroller.abortAnimation();

			mLastMotionX = x;

			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward higher pages.
			final int deltaX = (int) (mLastMotionX - x);
			if (canMove(deltaX)) {
				if (tracker != null)
					tracker.addMovement(event);
				// Updated only for accepted moves, so a refused move adds to the next delta.
				mLastMotionX = x;
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:

			int velocityX = 0;
			if (tracker != null) {
				tracker.addMovement(event);
				tracker.computeCurrentVelocity(1000);// 求这一段时间内的平均速度
				velocityX = (int) tracker.getXVelocity();
			}

			// Velocity is positive for a rightward finger. Above 600 goes to the previous page,
			// below -600 goes to the next one, and exactly 0 on the last page leaves the screen.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// Fling enough to move left
				// 向右快划的速度大于600，并且当前不是第一个Screen
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < (getChildCount() - 1)) {
				// Fling enough to move right
				snapToScreen(mCurScreen + 1);
			} else if (velocityX == 0
					&& mCurScreen == getChildCount() - 1) {
				// 直接切换
				Activity activity = (Activity) context;
				if (SwitchLayout.tag == 0) {
					Intent in = new Intent(activity, intentClass);
					activity.startActivity(in);
				}
				activity.finish();
				// SDK is a string parsed to an int; overridePendingTransition needs API level 5.
				int currentapiVersion = Integer.valueOf(Build.VERSION.SDK);
				if (currentapiVersion >= 5) {
					activity.overridePendingTransition(
							R.anim.enter_right_to_left,
							R.anim.exit_right_to_left); // API级别不低于5时调用该方法
				}

			} else {
				// Neither a fling nor an exit, so it settles on the nearest page.
				snapToDestination();
			}

			if (tracker != null) {
				tracker.recycle();
				tracker = null;
			}
			break;
		}
		// Consuming ACTION_DOWN as well is what makes the later MOVE and UP events arrive here.
		return true;// 返回true
	}

	/**
	 * 滑动到相应的页面
	 * 
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest page: width 1080 and scrollX 600 give (600 + 540) / 1080 = 1.
		final int whichScreen = (getScrollX() + (screenWidth / 2))
				/ screenWidth;
		snapToScreen(whichScreen);
	}

	/**
	 * 判断是否可以继续滚动
	 * 
	 */
	private boolean canMove(int offset) {
		// Stops dragging past the first page.
		if (getScrollX() <= 0 && offset < 0) {// getScrollX()这一句是返回当前窗口的显示区域的左上角X坐标，或者说偏移量
			return false;
		}
		// Example: 3 children 1080 wide make the limit 2160; at scrollX 2160 an offset of 10
		// returns false, while -10 returns true.
		if (getScrollX() < (getChildCount() - 1) * getWidth() || offset <= 0) {// offset
																				// <=0表示手指向右滑动
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same exit path as a release on the last page. It returns true for every key
		// code, so all keys count as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 直接切换
			Activity activity = (Activity) context;
			if (SwitchLayout.tag == 0) {
				Intent in = new Intent(activity, intentClass);
				activity.startActivity(in);
			}
			activity.finish();
			int currentapiVersion = Integer.valueOf(Build.VERSION.SDK);
			if (currentapiVersion >= 5) {
				activity.overridePendingTransition(R.anim.enter_right_to_left,
						R.anim.exit_right_to_left); // API级别不低于5时调用该方法
			}
		}
		return true;
	}

	// 自定义接口
	public interface OnViewChangeListener {
		/**
		 * Receives the new page index from snapToScreen.
		 */
		public void onViewChange(int view);
	}
}
