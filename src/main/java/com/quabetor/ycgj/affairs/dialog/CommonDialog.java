/*
 * General prompt with a title, a message and cancel and confirm buttons; either button notifies an
 * optional listener and then closes the dialog. The message, button labels and title visibility
 * are read once in onCreate, so the constructor message, setLeftRightText and isTitleDismiss take
 * effect only if set before show(). The remaining setters write directly to the views bound in
 * onCreate and belong after show(). setTextStyle alone tolerates an earlier call, in which case it
 * does nothing.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.component.commonutils.NoFastClickUtil;

/**
 * 通用提示
 */
public class CommonDialog extends Dialog implements View.OnClickListener{
    private CommonDialogListener listener;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnCancel;
    private Button btnSure;
    private View vBtnLine;
    private String message = "";
    /**
     * False by default, so the title is shown unless isTitleDismiss(true) was called before
     * onCreate.
     */
    private boolean isTitleGone;
    private String leftString;
    private String rightString;

    public CommonDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public CommonDialog(Context context, String msg) {
        super(context, R.style.Dialog_Fullscreen);
        this.message = msg;
    }

    public void setOnHintDialogListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initView();
        click();
    }

    private void initView() {
        btnSure = findViewById(R.id.btn_sure_CommonDialog);
        vBtnLine = findViewById(R.id.v_btn_line_CommonDialog);
        btnCancel = findViewById(R.id.btn_dismiss_CommonDialog);
        tvMessage = findViewById(R.id.tv_message_CommonDialog);
        tvTitle = findViewById(R.id.tv_title_CommonDialog);
        tvMessage.setText(message);
        btnCancel.setText(leftString);
        btnSure.setText(rightString);
        // Visibility is set explicitly in both branches, so the layout's own default for the title
        // has no effect.
        if (isTitleGone){
            tvTitle.setVisibility(View.GONE);
        }else {
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    private void click() {
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // When a listener is set, a click that NoFastClickUtil flags as a fast repeat is
            // dropped entirely, skipping the dismiss below. Without a listener, every click
            // dismisses.
            if (NoFastClickUtil.isFastDoubleClick(1)) {
                return;
            }
            listener.onDialogClick(v);
        }
        // Both buttons close the dialog after the listener has handled the click.
        if (v.getId() == R.id.btn_sure_CommonDialog){
            dismiss();
        }else if (v.getId() == R.id.btn_dismiss_CommonDialog){
            dismiss();
        }
    }

    public void setTextStyle(String text, int rpt_sure_color) {
        if (btnSure != null){
            btnSure.setText(text);
            btnSure.setTextColor(rpt_sure_color);
            btnSure.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void setSure(String text) {
        btnSure.setText(text);
    }

    public void setDismiss(String text) {
        btnCancel.setText(text);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * Overload that also recolours the cancel label; the int goes to setTextColor as a colour
     * value, not a resource id.
     */
    public void setDismiss(String dismissHint_end, int rpt_sure_color) {
        btnCancel.setText(dismissHint_end);
        btnCancel.setTextColor(rpt_sure_color);
    }

    public void setMessageText(String message) {
        tvMessage.setText(message);
    }

    public void setDismissHint() {
        vBtnLine.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
    }

    public interface CommonDialogListener {
        void onDialogClick(View view);
    }

    /**
     * Only records the flag. initView applies it when the dialog is first created, so later calls
     * leave the title as it is.
     */
    public void isTitleDismiss(boolean isTitleGone) {
        this.isTitleGone = isTitleGone;
    }

    /**
     * Stored for initView; labels changed after show() must go through setSure and setDismiss
     * instead.
     */
    public void setLeftRightText(String leftString, String rightString) {
        this.leftString = leftString;
        this.rightString = rightString;
    }

}
