/*
 * Hosts a caller-built view in a dialog pinned to the top of the screen at full width. The content
 * view arrives at construction and is set in onCreate. onStart reapplies the window gravity, width
 * and cancel rules each time the dialog starts.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quabetor.ycgj.affairs.R;

public class FollowUpInputDialog extends Dialog{
    private View view;
    private Context mContext;
    public FollowUpInputDialog(Context mContext,View view){
        super(mContext, R.style.Dialog_Fullscreen);
        this.mContext=mContext;
        this.view=view;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    @Override
    protected void onStart(){
        // The back key dismisses the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is forced to fill the screen; the height keeps the window's existing
        // value.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
