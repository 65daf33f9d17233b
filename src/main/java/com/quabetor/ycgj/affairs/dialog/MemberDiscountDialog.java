/*
 * Member-offer dialog with a scrollable message, a checkbox, and close and subscribe actions. On
 * either action, the checkbox state is saved through SPUtil under a key built from the tips number
 * given to setMessageContext. The click is then passed to the listener, which decides whether to
 * dismiss. setMessageContext writes to views bound in onCreate, so it must follow show().
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.SPUtil;

/**
 * 专属会员弹窗
 */
public class MemberDiscountDialog extends Dialog implements View.OnClickListener{
    private HintDialogListener listener;
    private TextView tvTitle;
    private TextView tvMessage;
    private CheckBox cbIsSelect;
    private TextView tvClose;
    private TextView tvSubscribeBuy;
    /**
     * Suffix for the preference key; it stays 0 if setMessageContext is never called. For tips 3,
     * the key is "SP_MEMBER_ID3".
     */
    private int tips;

    public MemberDiscountDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public void setOnHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_member_discount);
        initView();
        click();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle_MemberDiscountDialog);
        tvMessage = findViewById(R.id.tvMessage_MemberDiscountDialog);
        cbIsSelect = findViewById(R.id.cbIsSelect_MemberDiscountDialog);
        tvClose = findViewById(R.id.tvClose_MemberDiscountDialog);
        tvSubscribeBuy = findViewById(R.id.tvSubscribeBuy_MemberDiscountDialog);
        //设置tvMessage可滑动
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setMessageContext(String title,String message,int tips) {
        this.tips = tips;
        // Title and message are replaced only when IsNullOrEmpty.checkIsStringNotNull accepts
        // them; otherwise the layout's text remains.
        if (IsNullOrEmpty.checkIsStringNotNull(title)){
            tvTitle.setText(title);
        }
        if (IsNullOrEmpty.checkIsStringNotNull(message)){
            tvMessage.setText(message);
        }
    }

    private void click() {
        tvClose.setOnClickListener(this);
        tvSubscribeBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The preference is written only when a listener is registered. Without one, taps record
        // nothing and the dialog does not react.
        if (listener != null) {
            if (cbIsSelect.isChecked()){
                SPUtil.instance().setBooleanKey("SP_MEMBER_ID"+tips, true);
            }else {
                SPUtil.instance().setBooleanKey("SP_MEMBER_ID"+tips, false);
            }
            listener.onClick(v);
        }
    }

    public interface HintDialogListener {
        void onClick(View view);
    }

}
