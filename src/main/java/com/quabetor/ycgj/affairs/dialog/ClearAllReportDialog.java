/*
 * Two-button confirmation dialog with a title, a message and left and right buttons; either button
 * reports to an optional listener and then closes the dialog. The message and button labels passed
 * through the constructor or setLeftRightText are copied into the views in onCreate, so they must
 * be set before show(). The other setters write straight to the views and need the dialog to have
 * been shown once.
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
public class ClearAllReportDialog extends Dialog implements View.OnClickListener{
    private CommonDialogListener listener;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnCancel;
    private Button btnSure;
    private View vBtnLine;
    /**
     * Empty by default, so the message view is blank when only the one-argument constructor is
     * used.
     */
    private String message = "";
    /**
     * Held until onCreate; if setLeftRightText is never called before show(), initView passes null
     * to setText and replaces whatever label the layout declares.
     */
    private String leftString;
    private String rightString;

    public ClearAllReportDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public ClearAllReportDialog(Context context, String msg) {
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
        setContentView(R.layout.dialog_clear_all_report);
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
    }

    private void click() {
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Debouncing happens only when a listener is registered. A rejected fast repeat
            // returns before both the callback and the dismiss, so the dialog stays open.
            if (NoFastClickUtil.isFastDoubleClick(1)) {
                return;
            }
            listener.onDialogClick(v);
        }
        // Both buttons close the dialog, but only after the listener has already seen the click.
        if (v.getId() == R.id.btn_sure_CommonDialog){
            dismiss();
        }else if (v.getId() == R.id.btn_dismiss_CommonDialog){
            dismiss();
        }
    }

    /**
     * The null check turns a call made before show() into a silent no-op, whereas setSure needs
     * btnSure to be bound already.
     */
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

    public void setMessageText(String message) {
        tvMessage.setText(message);
    }

    /**
     * Hides the cancel button and vBtnLine, leaving only the confirm button.
     */
    public void setDismissHint() {
        vBtnLine.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
    }

    public interface CommonDialogListener {
        void onDialogClick(View view);
    }

    /**
     * Only stores the labels; initView copies them to the buttons, so calling this after show()
     * changes nothing on screen.
     */
    public void setLeftRightText(String leftString, String rightString) {
        this.leftString = leftString;
        this.rightString = rightString;
    }

}
