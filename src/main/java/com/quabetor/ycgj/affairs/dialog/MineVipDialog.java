/*
 * Membership banner dialog with two alternative panels: a compact panel (clPut) for tier codes 1
 * and -1 and a full benefits card (clDialog) for every other code. setMessageContext picks the
 * panel from the tier code, hides the other panel and fills the chosen one. It writes to views
 * bound in onCreate, so it must be called after show(). The close icon and the panel button only
 * forward the click to the listener, which decides whether to dismiss.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;

/**
 * vip广告位
 */
public class MineVipDialog extends Dialog implements View.OnClickListener{
    private HintDialogListener listener;
    private TextView tvMember;
    private TextView tvDeadTime;
    private TextView tvPrice;
    private TextView tvLine;
    private TextView tvThread;
    private TextView tvUnitCost;
    private ImageView ivClose;
    private ConstraintLayout clPut;
    private TextView tvPutVipName;
    private TextView tvPutVipButton;
    private ConstraintLayout clDialog;
    private TextView tvDeadTimePtOrSy;

    public MineVipDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public void setOnHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mine_vip);
        initView();
        click();
    }

    private void initView() {
        clDialog = findViewById(R.id.clDialog_MineVipDialog);
        tvMember = findViewById(R.id.tvMember_MineVipDialog);
        tvDeadTime = findViewById(R.id.tvDeadTime_MineVipDialog);
        tvDeadTimePtOrSy = findViewById(R.id.tvDeadTimePtOrSy_MineVipDialog);
        tvPrice = findViewById(R.id.tvPrice_MineVipDialog);
        tvLine = findViewById(R.id.tvLine_MineVipDialog);
        tvThread = findViewById(R.id.tvThread_MineVipDialog);
        tvUnitCost = findViewById(R.id.tvUnitCost_MineVipDialog);
        ivClose = findViewById(R.id.ivClose_MineVipDialog);
        clPut = findViewById(R.id.clPut_MineVipDialog);
        tvPutVipName = findViewById(R.id.tvPutVipName_MineVipDialog);
        tvPutVipButton = findViewById(R.id.tvPutVipButton_MineVipDialog);
    }

    /**
     * 会员等级 extra：1-普通，-1-试用，2/3/4 使用不同背景
     */
    public void setMessageContext(int extra, String memberName, int priceCount, int lineCount, String discount, String unitMinPrice, String deadline) {

        //会员
        if (extra == 1) {
            // Codes 1 and -1 share the compact panel and differ only in wording and background.
            // Only tvDeadTimePtOrSy receives the deadline here; the name, price, line, discount
            // and unit-price arguments go unused.
            clPut.setVisibility(View.VISIBLE);
            clDialog.setVisibility(View.GONE);
            tvDeadTimePtOrSy.setText("有效期至" + deadline);
            tvPutVipName.setText("您是普通会员，可直接参与报价");
            clPut.setBackgroundResource(R.drawable.bg_popup_put);
        }else if (extra == -1) {
            clPut.setVisibility(View.VISIBLE);
            clDialog.setVisibility(View.GONE);
            tvDeadTimePtOrSy.setText("有效期至" + deadline);
            tvPutVipName.setText("您是试用会员，可直接参与报价");
            clPut.setBackgroundResource(R.drawable.bg_popup_shiy);
        }else {
            // Every other code, including 0 or 5, shows the benefits card. The background changes
            // only for 2, 3 and 4, so other codes keep the layout's default.
            clPut.setVisibility(View.GONE);
            clDialog.setVisibility(View.VISIBLE);
            if (extra == 2) {
                clDialog.setBackgroundResource(R.drawable.bg_popup_baiy);
            }else if (extra == 3) {
                clDialog.setBackgroundResource(R.drawable.bg_popup_huangj);
            } else if (extra == 4) {
                clDialog.setBackgroundResource(R.drawable.bg_popup_zuans);
            }
            // The greeting is set only when the check accepts memberName; otherwise the layout's
            // text stays.
            if (IsNullOrEmpty.checkIsStringNotNull(memberName)){
                tvMember.setText("尊贵的" + memberName);
            }
            // Each figure is embedded around a line break. For example, priceCount 30, lineCount
            // 2, discount "8.5" and unitMinPrice "0.5" give "报价\n30条", "2条\n专线订阅", "线索包\n8.5折" and
            // "单条\n低至0.5元".
            tvPrice.setText("报价\n" + priceCount + "条");
            tvLine.setText(lineCount + "条\n专线订阅");
            tvThread.setText("线索包\n" + discount + "折");
            tvUnitCost.setText("单条\n低至" + unitMinPrice + "元");
            // deadline is appended unformatted, so its text must already be in display form.
            tvDeadTime.setText("有效期至" + deadline);
        }
    }

    private void click() {
        ivClose.setOnClickListener(this);
        tvPutVipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog never dismisses itself; the listener tells the close icon from the button by
        // the view's id.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public interface HintDialogListener {
        void onClick(View view);
    }

}
