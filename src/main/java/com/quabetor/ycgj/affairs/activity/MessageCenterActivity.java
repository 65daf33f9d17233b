/*
 * Hosts MessageCenterFragment as the whole page. The fragment is created with the activity, given
 * BUNDLE_ROLE 1 in initData and added to content_frame; the other hooks do nothing.
 */
package com.quabetor.ycgj.affairs.activity;

import android.os.Bundle;
import android.view.View;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.fragment.MessageCenterFragment;

/**
 * 消息中心
 */

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private MessageCenterFragment messageCenterFragment;

    public MessageCenterActivity() {
        messageCenterFragment = new MessageCenterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        Bundle bundle = new Bundle();
        // The arguments must be in place before the transaction below adds the fragment, so it can
        // read them when created.
        bundle.putInt("BUNDLE_ROLE", 1);
        messageCenterFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, messageCenterFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    public void onClick(View view) {

    }
}
