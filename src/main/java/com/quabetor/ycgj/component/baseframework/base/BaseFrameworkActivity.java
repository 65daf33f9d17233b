package com.quabetor.ycgj.component.baseframework.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.ToastUtils;

/**
 * Root of the app's activities: keeps them in AppStackManager while they exist, and gives them
 * typed view lookup, short navigation and toasts. It is the click listener its subclasses hand to
 * their views; a click reaches getViewOnClick with the view's id.
 */
public abstract class BaseFrameworkActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added on create and removed on destroy, so the stack holds only activities not yet
        // destroyed.
        AppStackManager.getAppStackManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the stack no longer lists it during teardown.
        AppStackManager.getAppStackManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Handles a click on a view that has this activity as its listener.
     */
    protected abstract void getViewOnClick(int viewId);

    @Override
    public void onClick(View v) {
        getViewOnClick(v.getId());
    }

    public <T extends View> T getViewById(int id) {
        // The caller picks T; a wrong type fails at the assignment.
        return findViewById(id);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * A short toast; an empty message shows nothing.
     */
    public void mToast(String msg) {
        if (IsNullOrEmpty.checkIsStringNotNull(msg)) {
            ToastUtils.show(msg);
        }
    }
}
