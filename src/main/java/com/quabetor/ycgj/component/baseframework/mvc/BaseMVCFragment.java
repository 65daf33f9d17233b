package com.quabetor.ycgj.component.baseframework.mvc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Fragment with a fixed start-up order: its view is inflated from getFragmentLayoutId and handed
 * to initView; once the view is created, initData and then initListener run. A fragment with
 * @Subscribe methods is registered with EventBus from onCreate to onDestroy (EventBus refuses
 * classes without them). It is the click listener its subclasses hand to their views; a click
 * reaches getViewOnClick with the view's id.
 */
public abstract class BaseMVCFragment extends Fragment implements View.OnClickListener {

    /**
     * The activity this fragment was last attached to; kept after detach so late callbacks still
     * have a context.
     */
    private Activity myActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Only an Activity context is kept; any other context leaves the previous value in
            // place.
            myActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance, so it keeps receiving events while its view is
        // destroyed, until onDestroy.
        if (hasSubscriberMethods() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These run on every view creation, for example on return from the back stack, not once
        // per fragment.
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract int getFragmentLayoutId();

    /**
     * Finds the views in the freshly inflated content view.
     */
    protected abstract void initView(View contentView);

    /**
     * Fills the views and starts the fragment's work; runs after initView.
     */
    protected abstract void initData();

    /**
     * Sets the listeners; runs after initData.
     */
    protected abstract void initListener();

    /**
     * Handles a click on a view that has this fragment as its listener.
     */
    protected abstract void getViewOnClick(int viewId);

    @Override
    public void onClick(View v) {
        getViewOnClick(v.getId());
    }

    public Activity getMyActivity() {
        return myActivity;
    }

    public <T extends View> T getViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    public void startActivity(Class<?> cls) {
        // getActivity is null once detached, unlike getMyActivity.
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * A short toast; an empty message shows nothing.
     */
    public void mToast(String msg) {
        if (IsNullOrEmpty.checkIsStringNotNull(msg)) {
            ToastUtils.show(msg);
        }
    }

    private boolean hasSubscriberMethods() {
        // Walks up from the concrete class, stopping before this one: getDeclaredMethods skips
        // inherited methods, and this class declares no @Subscribe method.
        for (Class<?> cls = getClass(); cls != BaseMVCFragment.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
