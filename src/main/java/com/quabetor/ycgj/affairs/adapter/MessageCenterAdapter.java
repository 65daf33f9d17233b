/*
 * List adapter for message-center rows that reports row taps and confirmed deletions as
 * EventBusMessageCenterUpdate events and changes no data itself. getView inflates or reuses a row
 * view, looks up its child views, wires two click listeners and colors the status dot by position.
 * Subscribers get type 1 for a row tap and type 2 after a delete is confirmed, and decide what
 * happens next.
 */
package com.quabetor.ycgj.affairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusMessageCenterUpdate;
import com.quabetor.ycgj.component.commonutils.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and as the owner of the delete confirmation dialog.
     */
    private Context context;

    public MessageCenterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from XML are not
            // applied; a recycled convertView skips this and keeps its earlier listeners until
            // they are replaced below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_adapter, null);
        }
        TextView tv_titleName_MessageAdapter = ViewHolder.getViewById(convertView, R.id.tv_titleName_MessageAdapter);
        TextView tv_time_MessageAdapter = ViewHolder.getViewById(convertView, R.id.tv_time_MessageAdapter);
        TextView tv_des_MessageAdapter = ViewHolder.getViewById(convertView, R.id.tv_des_MessageAdapter);
        TextView tv_funnction_MessageAdapter = ViewHolder.getViewById(convertView, R.id.tv_funnction_MessageAdapter);
        ImageView iv_circle_MessageAdapter = ViewHolder.getViewById(convertView, R.id.iv_circle_MessageAdapter);
        TextView tv_delete_MyFocusListSecondAdapter = ViewHolder.getViewById(convertView, R.id.tv_delete_MyFocusListSecondAdapter);
        RelativeLayout rl_parent_MessageAdapter = ViewHolder.getViewById(convertView, R.id.rl_parent_MessageAdapter);


        // Delete asks first: only the dialog's sure button posts type 2 and closes it, the dismiss
        // button just closes it, and a click with any other id leaves the dialog open.
        tv_delete_MyFocusListSecondAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog commonDialog = new CommonDialog(context, "确定删除该消息");
                commonDialog.setLeftRightText("取消", "确定");
                commonDialog.isTitleDismiss(true);
                commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onDialogClick(View dialogView) {
                        if (dialogView.getId() == R.id.btn_sure_CommonDialog) {
                            EventBus.getDefault().post(new EventBusMessageCenterUpdate(2));
                            commonDialog.dismiss();
                        } else if (dialogView.getId() == R.id.btn_dismiss_CommonDialog) {
                            commonDialog.dismiss();
                        }
                    }
                });
                commonDialog.show();
            }
        });

        // A tap anywhere on the row posts type 1 straight away, with no dialog.
        rl_parent_MessageAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusMessageCenterUpdate(1));
            }
        });

        // Both branches set the background so a recycled view never keeps the previous row's dot:
        // position 0 gets red, 1 gray, 2 red, and so on.
        if (position % 2 == 0) {
            iv_circle_MessageAdapter.setBackgroundResource(R.drawable.circle_red);
        } else {
            iv_circle_MessageAdapter.setBackgroundResource(R.drawable.circle_gray);
        }
        return convertView;
    }
}
