/*
 * Mode-introduction dialog showing a title and a scrollable message, with close and subscribe
 * actions. Both actions go to an optional listener, and the dialog does not dismiss itself.
 * setMessageContext writes to views bound in onCreate, so call it after show(). Arguments rejected
 * by IsNullOrEmpty.checkIsStringNotNull leave the layout's own text in place.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;

/**
 * 模式介绍弹窗
 */
public class PatternIntroduceDialog extends Dialog implements View.OnClickListener{
    private HintDialogListener listener;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvClose;
    private TextView tvSubscribeBuy;

    public PatternIntroduceDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public void setOnHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pattern_introduce);
        initView();
        click();
    }

    private void initView() {
        tvTitle =  findViewById(R.id.tvTitle_PatternIntroduceDialog);
        tvMessage = findViewById(R.id.tvMessage_PatternIntroduceDialog);
        tvClose =  findViewById(R.id.tvClose_PatternIntroduceDialog);
        tvSubscribeBuy =  findViewById(R.id.tvSubscribeBuy_PatternIntroduceDialog);
        //设置tvMessage可滑动
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Takes the message first and the title second, the reverse order of
     * MemberDiscountDialog.setMessageContext.
     */
    public void setMessageContext(String message,String title) {
        if (IsNullOrEmpty.checkIsStringNotNull(message)){
            tvMessage.setText(message);
        }
        if (IsNullOrEmpty.checkIsStringNotNull(title)){
            tvTitle.setText(title);
        }
    }

    private void click() {
        tvClose.setOnClickListener(this);
        tvSubscribeBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps on either action do nothing and the dialog stays open.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public interface HintDialogListener {
        void onClick(View view);
    }

}
