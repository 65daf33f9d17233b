/*
 * Builds a title bar by inflating base_title_bar into this LinearLayout from the constructors, so
 * the holder exists before any setter runs. ViewHolder caches the child views, and every setter
 * changes text, images, backgrounds or visibility through it. Icon and switch-style setters take
 * either a positive resource id or a negative code that selects a built-in drawable. The title and
 * the switch pair hide each other when one is shown. Clicks on four regions all reach onClick,
 * which forwards each one to whichever of three optional listeners is set.
 */
package com.quabetor.ycgj.affairs.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.component.commonutils.UIUtils;

public class TitleBarView extends LinearLayout implements View.OnClickListener {
	/**
	 * 左边常用图标 -1:返回图标 -2:个人头像
	 */
	public static final int LEFT_ICON_BACK = -1;
	/**
	 * Negative so the codes never hit the res > 0 branch reserved for resource ids. onClick also
	 * reuses -1 and -2 as the eventId values.
	 */
	public static final int LEFT_ICON_PERSON = -2;
	/**
	 * 右边常用图标，供setRightImage()使用
	 */
	public static final int RIGHT_ICON_SEARCH = -1;
	/**
	 * Matched by setRightImage; any other non-positive value leaves the icon unchanged.
	 */
	public static final int RIGHT_ICON_ADD = -2;
	public static final int RIGHT_ICON_CLOSE = -3;
	/**
	 * 定制图标
	 */
	public static final int ICON_CUSTOM = 0;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored for setSwitchLayoutStyle, which passes it to setTextAppearance.
		this.context = context;
		initView();
	}

	public TitleBarView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private View view;
	private OnLeftButtonClickListener onLeftButtonClickListener;
	private OnRightButtonClickListener onRightButtonClickListener;
	private OnSwitchLayoutClickListener onSwitchLayoutClickListener;
	private Context context;
	/**
	 * Built in initView; every public setter dereferences it.
	 */
	private ViewHolder holder;

	/**
	 * 加载布局文件
	 *
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A null root means the layout's own root params are dropped, and mParams (full width,
		// wrap height) are applied by addView instead.
		view = inflater.inflate(R.layout.base_title_bar, null);
		addView(view, mParams);
		holder = new ViewHolder(view);
		// The tappable targets are the left and right container layouts rather than the icons, so
		// text and icon share one click area.
		holder.title_left_layout.setOnClickListener(this);
		holder.title_switch_left.setOnClickListener(this);
		holder.title_switch_right.setOnClickListener(this);
		holder.title_right_layout.setOnClickListener(this);
	}

	static class ViewHolder {
		private LinearLayout ll_custom_title_bar;
		private ViewIsShow viewIsShow;
		private LinearLayout title_left_layout;
		private ImageView title_left_Icon;
		private TextView title_left_text;
		private TextView title_content;
		private LinearLayout title_switch_layout;
		private TextView title_switch_left;
		private TextView title_switch_right;
		private RelativeLayout title_right_layout;
		private ImageView title_right_Icon;
		private ImageView title_right_cornerMark;
		private TextView title_right_message_num;
		private TextView title_right_text;

		public ViewHolder(View view) {
			// Each child is looked up once here so setters do not search the tree again.
			ll_custom_title_bar = view.findViewById(R.id.ll_custom_title_bar);
			viewIsShow = view.findViewById(R.id.viewIsShow);
			title_left_layout = view.findViewById(R.id.title_left_layout);
			title_left_Icon = view.findViewById(R.id.title_left_Icon);
			title_left_text = view.findViewById(R.id.title_left_text);
			title_content = view.findViewById(R.id.title_content);
			title_switch_layout = view.findViewById(R.id.title_switch_layout);
			title_switch_left = view.findViewById(R.id.title_switch_left);
			title_switch_right = view.findViewById(R.id.title_switch_right);
			title_right_layout = view.findViewById(R.id.title_right_layout);
			title_right_Icon = view.findViewById(R.id.title_right_Icon);
			title_right_cornerMark = view.findViewById(R.id.title_right_cornerMark);
			title_right_message_num = view.findViewById(R.id.title_right_message_num);
			title_right_text = view.findViewById(R.id.title_right_text);
		}
	}

	/**
	 * 设置中间标题显示的内容
	 */
	public void setTitleContent(String content) {
		holder.title_content.setText(content);
	}

	/**
	 * 设置中间标题显示的内容颜色
	 */
	public void setTitleContentColor(int color) {
		holder.title_content.setTextColor(color);
	}

	/**
	 * 背景
	 *
	 * @param bg
	 */
	public void setTitleBackground(int bg) {
		holder.ll_custom_title_bar.setBackgroundResource(bg);
		// The status-bar spacer gets the same background so it matches the bar.
		holder.viewIsShow.setBackgroundResource(bg);
	}

	/**
	 * 右部文字颜色
	 *
	 * @param color
	 */
	public void setRightTextColor(int color) {
		holder.title_right_text.setTextColor(color);
	}

	/**
	 * 获取右部按钮文字内容
	 */
	public String getRightText() {
		return holder.title_right_text.getText().toString();
	}

	public void setRightText(String text) {
		holder.title_right_text.setText(text);
	}

	/**
	 * 设置左图标 res<0:为常用图标。调用setLeftImage(LEFT_ICON_BACK)设置为返回图标。
	 * res>0:设置图片为res
	 *
	 * @param res
	 */
	public void setLeftImage(int res) {
		// Example: LEFT_ICON_BACK selects finish_img, a positive id is used as given, and 0 or -3
		// leaves the current image.
		if (res > 0) {
			holder.title_left_Icon.setImageResource(res);
		} else if (res == LEFT_ICON_BACK) {
			holder.title_left_Icon.setImageResource(R.drawable.finish_img);
		} else if (res == LEFT_ICON_PERSON) {
			holder.title_left_Icon.setImageResource(R.drawable.mine);
		}
	}

	/**
	 * 设置左文字内容，为空时隐藏
	 */
	public void setLeftText(String text) {
		// Null or empty text uses GONE, so the text takes no space instead of leaving a gap.
		if (!TextUtils.isEmpty(text)) {
			holder.title_left_text.setText(text);
			holder.title_left_text.setVisibility(View.VISIBLE);
		} else {
			holder.title_left_text.setVisibility(View.GONE);
		}
	}

	public void setLeftTextVisible(boolean isVisible) {
		// Changes visibility only; the current text stays.
		if (isVisible) {
			holder.title_left_text.setVisibility(View.VISIBLE);
		} else {
			holder.title_left_text.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置右按钮上的图标。res<0:为常用图标（RIGHT_ICON_SEARCH等）。
	 * res>0:设置图片为res
	 *
	 * @param res
	 */
	public void setRightImage(int res) {
		if (res > 0) {
			holder.title_right_Icon.setImageResource(res);
		} else if (res == RIGHT_ICON_SEARCH) {
			holder.title_right_Icon.setImageResource(R.drawable.search);
		} else if (res == RIGHT_ICON_ADD) {
			holder.title_right_Icon.setImageResource(R.drawable.add);
		} else if (res == RIGHT_ICON_CLOSE) {
			holder.title_right_Icon.setImageResource(R.drawable.close);
		}
	}

	/**
	 * 同时设置右按钮的角标和显示图标
	 *
	 * @param res
	 */
	public void setRightImage(int res, boolean isShowCorner) {
		// The corner mark is set first and regardless of res, then the icon follows the same
		// mapping as setRightImage(int).
		setRightCornerMark(isShowCorner);
		if (res > 0) {
			holder.title_right_Icon.setImageResource(res);
		} else if (res == RIGHT_ICON_SEARCH) {
			holder.title_right_Icon.setImageResource(R.drawable.search);
		} else if (res == RIGHT_ICON_ADD) {
			holder.title_right_Icon.setImageResource(R.drawable.add);
		} else if (res == RIGHT_ICON_CLOSE) {
			holder.title_right_Icon.setImageResource(R.drawable.close);
		}
	}

	/**
	 * 添加右上方角标
	 * 设置右按钮的右上方角标，即提示有一条消息(true)和消息已阅读(false)
	 *
	 * @param isShow
	 */
	public void setRightCornerMark(boolean isShow) {
		if (isShow) {
			// Hiding uses INVISIBLE so the mark keeps its space.
			holder.title_right_cornerMark.setVisibility(VISIBLE);
		} else {
			holder.title_right_cornerMark.setVisibility(INVISIBLE);
		}
	}

	/**
	 * 添加右上方角标，并且显示内容
	 *
	 * @param messageNum
	 */
	public void setRightMessageNum(boolean isShow, String messageNum) {
		if (isShow) {
			// Text changes only when shown; hiding keeps the old number for the next show.
			holder.title_right_message_num.setText(messageNum);
			holder.title_right_message_num.setVisibility(View.VISIBLE);
		} else {
			holder.title_right_message_num.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置右按钮显示图标，true表示显示false表示隐藏,显示图标为res，
	 * 显示图标res<0为常用图标
	 *
	 * @param isVisiabled
	 */
	public void setRightImage(boolean isVisiabled, int res) {
		// Visibility first, then the image; a res of 0 changes only visibility.
		setRightIconVisible(isVisiabled);
		setRightImage(res);
	}

	public void setSwitchLayoutStyle(int style) {
		// Applies only to the right switch button, using the context-taking form of
		// setTextAppearance.
		holder.title_switch_right.setTextAppearance(context, style);
	}

	/**
	 * @Description:通用的显示控制(五个)，
	 * @Return: void
	 */
	public void setViewsVisible(boolean isLeftVisibility, boolean isContentVisibility,
			boolean isSwitchVisibility, boolean isRightIconVisibility,
			boolean isRightTextVisibility) {
		// Hidden views become INVISIBLE so the others keep their positions. The title/switch
		// exclusivity is not applied here, so both can end up visible.
		holder.title_left_Icon.setVisibility(isLeftVisibility ? View.VISIBLE : View.INVISIBLE);
		holder.title_content.setVisibility(isContentVisibility ? View.VISIBLE : View.INVISIBLE);
		holder.title_switch_layout.setVisibility(isSwitchVisibility ? View.VISIBLE : View.INVISIBLE);
		holder.title_right_Icon.setVisibility(isRightIconVisibility ? VISIBLE : INVISIBLE);
		holder.title_right_text.setVisibility(isRightTextVisibility ? VISIBLE : INVISIBLE);
	}

	/**
	 * 设置左图标是否显示
	 *
	 * @param visibility
	 */
	public void setLeftIconVisible(boolean visibility) {
		// Uses GONE, unlike the other visibility setters, so the left area can shrink.
		holder.title_left_Icon.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * @Method: setTitleContentVisible
	 * @Description:设置标题显示的控制。true表示显示，false表示隐藏。设置标题显示的时候，自动隐藏切换事件
	 */
	public void setTitleContentVisible(boolean visibility) {
		holder.title_content.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		// Recursion ends because this passes false, and false never calls back.
		if (visibility) {
			setSwitchLayoutVisible(false);
		}
	}

	/**
	 * @Method: setSwitch_Right_Visible
	 * @Description:同时设置切换事件和右按钮图标的显示控制
	 */
	public void setSwitch_Right_Visible(boolean isSwitchVisibility, boolean isRightVisibility) {
		setSwitchLayoutVisible(isSwitchVisibility);
		setRightIconVisible(isRightVisibility);
	}

	/**
	 * @Method: setContent_Right_Visible
	 * @Description:同时设置标题和右按钮图标的显示控制
	 */
	public void setContent_Right_Visible(boolean isTitleVisibility, boolean isRightVisibility) {
		setTitleContentVisible(isTitleVisibility);
		setRightIconVisible(isRightVisibility);
	}

	/**
	 * @Method: setSwitchLayoutVisible
	 * @Description:设置切换事件的显示控制。true表示显示，false表示隐藏。设置切换事件的时，自动隐藏标题事件
	 */
	public void setSwitchLayoutVisible(boolean visibility) {
		holder.title_switch_layout.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		// Only the true branch recurses, always with false, so the pair never loops.
		if (visibility) {
			setTitleContentVisible(false);
		}
	}

	/**
	 * @Method: setRightIconVisible
	 * @Description:右按钮的显示控制。true表示显示，false表示隐藏
	 */
	public void setRightIconVisible(boolean visibility) {
		holder.title_right_Icon.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * @Method: setRightTextVisible
	 * @Description:右部文字的显示控制。true表示显示，false表示隐藏
	 */
	public void setRightTextVisible(boolean visibility) {
		holder.title_right_text.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置左切换事件的背景，即选中状态 为res时，设置res为左切换事件的背景。如果颜色为0，保持原来的颜色。全局配置样式，内部点击不用
	 * 想要定制，调用此方法。
	 *
	 * @param res
	 */
	public void setSwitchLayoutLeftBg(int res, int color) {
		// res > 0 sets a custom background and applies color only if nonzero. -1 and -2 apply
		// fixed background and colour pairs loaded via UIUtils.getResource(); any other value does
		// nothing.
		if (res > 0) {
			holder.title_switch_left.setBackgroundResource(res);
			if (color != 0) {
				holder.title_switch_left.setTextColor(color);
			}
		} else if (res == -1) {
			holder.title_switch_left
					.setBackgroundResource(R.drawable.background_leftradius_white);
			holder.title_switch_left
					.setTextColor(UIUtils.getResource().getColor(R.color.color_FFFFFF));
		} else if (res == -2) {
			holder.title_switch_left.setBackgroundResource(R.drawable.background_leftradius_red);
			holder.title_switch_left
					.setTextColor(UIUtils.getResource().getColor(R.color.color_3987EA));
		}
	}

	/**
	 * 设置右切换事件的背景，即选中状态 为res时，设置res为右切换事件的背景。如果颜色为0，保持原来的颜色。全局配置样式，内部点击不用
	 * 想要定制，调用此方法。
	 *
	 * @param res
	 */
	public void setSwitchLayoutRightBg(int res, int color) {
		if (res > 0) {
			holder.title_switch_right.setBackgroundResource(res);
			if (color != 0) {
				holder.title_switch_right.setTextColor(color);
			}
		} else if (res == -1) {
			// For the same code the right side gets the opposite preset to the left: -1 is red
			// here but white on the left.
			holder.title_switch_right.setBackgroundResource(R.drawable.background_rightradius_red);
			holder.title_switch_right
					.setTextColor(UIUtils.getResource().getColor(R.color.color_3987EA));
		} else if (res == -2) {
			holder.title_switch_right
					.setBackgroundResource(R.drawable.background_rightradius_white);
			holder.title_switch_right
					.setTextColor(UIUtils.getResource().getColor(R.color.color_FFFFFF));
		}
	}

	/**
	 * 同时修改切换按钮点击状态背景
	 *
	 * @param res
	 */
	public void setSwitchStyle(int res, int selectTextColor) {
		// Example: res -1 makes the left background_leftradius_white with color_FFFFFF and the
		// right background_rightradius_red with color_3987EA; -2 swaps them.
		setSwitchLayoutLeftBg(res, selectTextColor);
		setSwitchLayoutRightBg(res, selectTextColor);
	}

	public void setSwitchStyle(int res) {
		// A color of 0 keeps the existing text colours when res is a custom id.
		setSwitchLayoutLeftBg(res, 0);
		setSwitchLayoutRightBg(res, 0);
	}

	public interface OnLeftButtonClickListener {
		public void onLeftButtonClick(View v);
	}

	public interface OnRightButtonClickListener {
		public void onRightButtonClick(View v);
	}

	public interface OnSwitchLayoutClickListener {
		/**
		 * eventId is -1 for the left switch button and -2 for the right.
		 */
		public void onSwitchLayoutButtonClick(View v, int eventId);
	}

	/**
	 * 按钮切换事件监听器
	 *
	 * @param onLeftButtonClickListener
	 * @param onRightButtonClickListener
	 * @param onSwitchLayoutClickListener
	 */
	public void setOnButtonClickListener(OnLeftButtonClickListener onLeftButtonClickListener,
			OnRightButtonClickListener onRightButtonClickListener,
			OnSwitchLayoutClickListener onSwitchLayoutClickListener) {
		// Each overload overwrites only the listeners it takes, so the others keep earlier values,
		// and passing null clears one.
		this.onLeftButtonClickListener = onLeftButtonClickListener;
		this.onRightButtonClickListener = onRightButtonClickListener;
		this.onSwitchLayoutClickListener = onSwitchLayoutClickListener;
	}

	/**
	 * 设置按钮点击事件监听器
	 *
	 * @param onLeftButtonClickListener
	 * @param onRightButtonClickListener
	 */
	public void setOnButtonClickListener(OnLeftButtonClickListener onLeftButtonClickListener,
			OnRightButtonClickListener onRightButtonClickListener) {
		this.onLeftButtonClickListener = onLeftButtonClickListener;
		this.onRightButtonClickListener = onRightButtonClickListener;
	}

	/**
	 * 设置切换事件监听器
	 *
	 * @param onLeftButtonClickListener
	 * @param onSwitchLayoutClickListener
	 */
	public void setOnButtonClickListener(OnLeftButtonClickListener onLeftButtonClickListener,
			OnSwitchLayoutClickListener onSwitchLayoutClickListener) {
		this.onLeftButtonClickListener = onLeftButtonClickListener;
		this.onSwitchLayoutClickListener = onSwitchLayoutClickListener;
	}

	/**
	 * 设置切换事件监听器
	 *
	 * @param onRightButtonClickListener
	 * @param onSwitchLayoutClickListener
	 */
	public void setOnButtonClickListener(OnRightButtonClickListener onRightButtonClickListener,
			OnSwitchLayoutClickListener onSwitchLayoutClickListener) {
		this.onRightButtonClickListener = onRightButtonClickListener;
		this.onSwitchLayoutClickListener = onSwitchLayoutClickListener;
	}

	public void setOnButtonClickListener(OnLeftButtonClickListener onLeftButtonClickListener) {
		this.onLeftButtonClickListener = onLeftButtonClickListener;
	}

	public void setOnButtonClickListener(OnRightButtonClickListener onRightButtonClickListener) {
		this.onRightButtonClickListener = onRightButtonClickListener;
	}

	public void setOnButtonClickListener(OnSwitchLayoutClickListener onSwitchLayoutClickListener) {
		this.onSwitchLayoutClickListener = onSwitchLayoutClickListener;
	}

	@Override
	public void onClick(View v) {
		// A click whose listener is unset is ignored.
		if (v.getId() == R.id.title_switch_left) {
			if (onSwitchLayoutClickListener != null) {
				onSwitchLayoutClickListener.onSwitchLayoutButtonClick(v, LEFT_ICON_BACK);
			}
		} else if (v.getId() == R.id.title_switch_right) {
			if (onSwitchLayoutClickListener != null) {
				onSwitchLayoutClickListener.onSwitchLayoutButtonClick(v, -2);
			}
		} else if (v.getId() == R.id.title_left_layout) {
			if (onLeftButtonClickListener != null) {
				onLeftButtonClickListener.onLeftButtonClick(v);
			}
		} else if (v.getId() == R.id.title_right_layout) {
			if (onRightButtonClickListener != null) {
				onRightButtonClickListener.onRightButtonClick(v);
			}
		}
	}

}
