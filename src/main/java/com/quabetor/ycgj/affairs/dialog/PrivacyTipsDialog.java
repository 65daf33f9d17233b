/*
 * Shows a full-screen privacy prompt. Its message joins two string resources, and the second part
 * becomes a blue, non-underlined link that opens PrivacyAgreementH5Activity. The views are set up
 * in onCreate. The two buttons report to the caller's OnClickListener, which comes from either the
 * two-argument constructor or setOnSurePasswordDialogListener. The back key is swallowed, and the
 * two-argument constructor also stops outside touches from cancelling, so a dialog built that way
 * closes only through a button.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.PrivacyAgreementH5Activity;

public class PrivacyTipsDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView tv_title;
    private TextView tv_messageContent;
    private TextView tv_messageExplain;

    private Button btn_dismiss;
    private Button btn_confirm;

    private String title;
    private String message;

    /**
     * Receives the button callbacks; while it is null, neither button does anything and the dialog
     * stays open.
     */
    private PrivacyTipsDialog.OnClickListener mOnClickListener;

    //点击监听
    public interface OnClickListener {
        public void onDismissClick();

        public void onConfirmClick();
    }


    /**
     * Despite its name, this only replaces the button listener, so it must be set before the user
     * taps a button.
     */
    public void setOnSurePasswordDialogListener(PrivacyTipsDialog.OnClickListener listener) {
        mOnClickListener = listener;
    }


    public PrivacyTipsDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
    }

    public PrivacyTipsDialog(Context context, PrivacyTipsDialog.OnClickListener listener) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        mOnClickListener = listener;
        // Outside touches no longer cancel; together with the blocked back key, only the buttons
        // can close the dialog.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_protocol);


        tv_title = findViewById(R.id.title);
        tv_messageContent = findViewById(R.id.message_content);
        tv_messageExplain = findViewById(R.id.message_explain);
        btn_dismiss = findViewById(R.id.btn_dismiss);
        btn_confirm = findViewById(R.id.btn_confirm);

        btn_dismiss.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        //获取协议需要的String内容
        String privacy_msg_content = context.getString(R.string.privacy_msg_content);
        String privacy_msg_pro = context.getString(R.string.privacy_msg_pro);
        String privacy_Str_msg = privacy_msg_content + privacy_msg_pro;

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(privacy_Str_msg);

        // The span starts where the first string ends and stops one character before the end of
        // the joined text, so that last character stays plain; e.g. 20-char content plus 6-char
        // pro gives range 20 to 25, covering indices 20 through 24.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, PrivacyAgreementH5Activity.class);
                context.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//不设置下滑线
            }
        }, privacy_msg_content.length(), privacy_Str_msg.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_007AFF)),
                privacy_msg_content.length(), privacy_Str_msg.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//部分字体设置颜色

        tv_messageContent.setText(stringBuilder);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        tv_messageContent.setMovementMethod(LinkMovementMethod.getInstance());//此处设置点击事件

    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, and both happen only when a listener is set.
        if (v.getId() == R.id.btn_dismiss) {
            if (mOnClickListener != null) {
                mOnClickListener.onDismissClick();
                dismiss();
            }

        }
        if (v.getId() == R.id.btn_confirm) {
            if (mOnClickListener != null) {
                mOnClickListener.onConfirmClick();
                dismiss();
            }

        }


    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press before Dialog's default handling, which would
        // cancel the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
