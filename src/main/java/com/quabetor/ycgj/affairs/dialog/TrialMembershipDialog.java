/*
 * Shows a full-screen trial-membership prompt with a price line and a subscription count, and
 * forwards taps on its show-back text and cancel icon to one listener. Views are looked up in
 * onCreate, so setMessageContext needs the dialog to have been shown first. The dialog never
 * dismisses itself; the listener tells the two views apart by the View it receives and decides
 * what happens.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;

public class TrialMembershipDialog extends Dialog implements View.OnClickListener {
    private TextView tvPrice;
    private TextView tvLineCount;
    private TextView tvShowBack;
    private ImageView ivCancel;
    private HintDialogListener listener;

    public TrialMembershipDialog(Context context) {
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
        setContentView(R.layout.dialog_trial_membership);

        initView();
        click();
    }

    private void initView() {
        tvPrice = findViewById(R.id.tvPrice_TrialMembershipDialog);
        tvLineCount = findViewById(R.id.tvLineCount_TrialMembershipDialog);
        tvShowBack = findViewById(R.id.tvShowBack_TrialMembershipDialog);
        ivCancel = findViewById(R.id.ivCancel_TrialMembershipDialog);

    }

    /**
     * Builds both labels from the counts, e.g. sum 5 and lineCount 2 give "报价5条" and "2条专线订阅".
     */
    public void setMessageContext(int sum, int lineCount) {
        tvPrice.setText("报价" + sum + "条");
        tvLineCount.setText(lineCount + "条专线订阅");
    }

    private void click() {
        tvShowBack.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
