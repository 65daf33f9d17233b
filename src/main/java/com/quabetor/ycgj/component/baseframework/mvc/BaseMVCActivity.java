package com.quabetor.ycgj.component.baseframework.mvc;

import android.os.Bundle;

import com.quabetor.ycgj.component.baseframework.base.BaseFrameworkActivity;
import com.quabetor.ycgj.component.basenetwork.bean.EventBusBaseAppCommon;
import com.quabetor.ycgj.component.basenetwork.bean.EventBusBaseCommon;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity with a fixed start-up order: the content view from getLayoutId, registration with
 * EventBus (its subclasses' @Subscribe methods and the two common events below), then initView,
 * initData and initListener. It leaves EventBus when destroyed.
 */
public abstract class BaseMVCActivity extends BaseFrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first so initView can find its views.
        setContentView(getLayoutId());
        // The base @Subscribe methods mean every subclass has subscribers. isRegistered avoids the
        // exception EventBus throws on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches an activity being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    /**
     * Finds the views; runs right after the content view is set.
     */
    protected abstract void initView();

    /**
     * Fills the views and starts the screen's work; runs after initView.
     */
    protected abstract void initData();

    /**
     * Sets the listeners; runs after initData.
     */
    protected abstract void initListener();

    /**
     * A common app event (index 999: the session has ended); subclasses decide what to do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBaseCommon event) {
    }

    /**
     * A server answer with a session code, posted by the network layer; subclasses decide what
     * to do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBaseAppCommon event) {
    }
}
