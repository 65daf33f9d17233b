/*
 * Shared activity base that reacts to session events from the network layer by sending the user
 * back to SlideMainActivity as logged out. Both handlers follow the same logout sequence: clear
 * the "isLogin" preference, start SlideMainActivity, then post EventBusAppNoLoginHome(2) and
 * EventBusFragmentShowView(false). The second event makes BaseH5Fragment show its login prompt.
 * Teardown releases LoadingUtils state held for the activity, and a helper switches status-bar
 * styling.
 */
package com.quabetor.ycgj.affairs.base;

import android.view.View;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusFragmentShowView;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCActivity;
import com.quabetor.ycgj.component.basenetwork.bean.EventBusBaseAppCommon;
import com.quabetor.ycgj.component.basenetwork.bean.EventBusBaseCommon;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends BaseMVCActivity {

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the framework teardown so any loading view tied to this activity is dropped
        // with it.
        LoadingUtils.getInstance().release(this);
    }

    /**
     * setSystemUiVisibility replaces the whole flag set: true asks for dark status-bar icons, and
     * false clears that flag and keeps a stable layout instead; both draw content behind the
     * status bar.
     */
    public void setAndroidNativeLightStatusBar(boolean dark) {
        View decor = this.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onEventMainThread(EventBusBaseCommon event) {
        // Only index 999 triggers logout; other indexes are ignored here.
        if (event.getIndex() == 999) {
            mToast(event.getMsg());
            SPUtil.instance().setBooleanKey("isLogin",false);
            startActivity(SlideMainActivity.class);
            EventBus.getDefault().post(new EventBusAppNoLoginHome(2));
            EventBus.getDefault().post(new EventBusFragmentShowView(false));
        }
    }

    @Override
    public void onEventMainThread(EventBusBaseAppCommon event) {
        int code = event.baseBean.body.code;
        // These three codes log out only after the user acknowledges a blocking dialog, while 2005
        // below logs out at once with a toast. The codes differ, so at most one branch runs per
        // event, and event.baseBean.body must be non-null for either check.
        if (code == 9100 || code == 3003 || code == 9103) {
            LoadingUtils.getInstance().show(BaseActivity.this,0);
            CommonDialog loginDialog = new CommonDialog(BaseActivity.this);
            loginDialog.isTitleDismiss(true);
            loginDialog.show();
            loginDialog.setSure("我知道了");
            loginDialog.setDismissHint();
            // Back press and outside taps can't close the dialog, so the sure button is the way
            // out; the listener reacts to no other button.
            loginDialog.setCancelable(false);
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setMessageText(event.baseBean.body.msg);
            loginDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onDialogClick(View dialogView) {
                    if (dialogView.getId() == R.id.btn_sure_CommonDialog) {
                        SPUtil.instance().setBooleanKey("isLogin",false);
                        startActivity(SlideMainActivity.class);
                        EventBus.getDefault().post(new EventBusAppNoLoginHome(2));
                        EventBus.getDefault().post(new EventBusFragmentShowView(false));
                    }
                }
            });
        }

        if(code == 2005){
            SPUtil.instance().setBooleanKey("isLogin",false);
            startActivity(SlideMainActivity.class);
            EventBus.getDefault().post(new EventBusAppNoLoginHome(2));
            EventBus.getDefault().post(new EventBusFragmentShowView(false));
            mToast(event.baseBean.body.msg);
        }
    }

}
