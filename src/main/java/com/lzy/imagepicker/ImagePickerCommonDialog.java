/*
 * Shows a full-screen dialog with a message, a confirm button and a cancel button. The message is
 * stored by the constructor and put into the layout in onCreate, where the buttons are also looked
 * up and wired. Any button click is first passed to an optional listener and then closes the
 * dialog.
 */
package com.lzy.imagepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ImagePickerCommonDialog extends Dialog implements View.OnClickListener {

    /**
     * These are assigned in initView, so they stay null until onCreate has run.
     */
    private Button btn_sure, btn_cancle;
    private TextView tv_message;
    /**
     * This is optional; when it is null, a click only dismisses the dialog.
     */
    HintDialogListener listener;
    private String message = "";

    public ImagePickerCommonDialog(Context paramContext, String str) {
        super(paramContext, R.style.Dialog_Fullscreen);
        this.message = str;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_image_picker_common);
        initView();
        click();
    }


    public interface HintDialogListener {
        void onClick(View view);
    }
    public void setOnHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }



    private void initView() {
        btn_sure = findViewById(R.id.btn_stockOut);
        btn_cancle = findViewById(R.id.btn_dismiss_CommonDialog);
        tv_message = findViewById(R.id.message);
        tv_message.setText(message);
    }

    private void click() {
        btn_sure.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss, so it still sees the dialog showing when it is called.
        if (listener != null) {
            listener.onClick(view);
        }
        int id = view.getId();
        // Both buttons close the dialog; they differ only in the view passed to the listener.
        if (id == R.id.btn_stockOut) { //出库
            dismiss();
        } else if (id == R.id.btn_dismiss_CommonDialog) { //关闭
            dismiss();
        }
    }




    /**
     * The null check turns a call made before onCreate into a no-op; after creation, this also
     * makes the confirm text bold.
     */
    public void setTextStyle(String msg, int color) {
        if (null != btn_sure) {
            btn_sure.setText(msg);
            btn_sure.setTextColor(color);
            btn_sure.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Unlike setTextStyle, this and the two methods below have no null check, so they must only be
     * called after the dialog has been created.
     */
    public void setSure(String txt) {
        btn_sure.setText(txt);
    }

    public void setDismiss(String txt) {
        btn_cancle.setText(txt);
    }

    /**
     * 设置取消按钮隐藏
     */
    public void setDismissHint() {
        btn_cancle.setVisibility(View.GONE);
    }
}
