/*
 * Shows a full-screen zero-cost purchase offer whose message states how many free quotes are
 * available and whose title can name a driver. Taps on its close and purchase texts go to one
 * listener. Views are bound in onCreate, so setMessageContext works only after the dialog is
 * shown. The dialog does not dismiss itself; the listener checks the tapped View and decides.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;

public class ZeroElementDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvClose;
    private TextView tvZeroElement;

    private HintDialogListener listener;

    public ZeroElementDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public interface HintDialogListener {
        void onClick(View view);
    }

    public void setOnHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zero_element);

        initView();
        click();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle_ZeroElementDialog);
        tvMessage = findViewById(R.id.tvMessage_ZeroElementDialog);
        tvClose = findViewById(R.id.tvClose_ZeroElementDialog);
        tvZeroElement = findViewById(R.id.tvZeroElement_ZeroElementDialog);

    }

    /**
     * For sum 3 the message reads "您可免费报价3条，点击下方按钮完成0元购买！"; the title is replaced only when the
     * check accepts driverName, otherwise the layout's own title stays.
     */
    public void setMessageContext(int sum, String driverName) {
        tvMessage.setText("您可免费报价" + sum + "条，点击下方按钮完成0元购买！");
        if (IsNullOrEmpty.checkIsStringNotNull(driverName)) {
            tvTitle.setText("恭喜您通过" + driverName + "试用资格");
        }
    }

    private void click() {
        tvClose.setOnClickListener(this);
        tvZeroElement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
