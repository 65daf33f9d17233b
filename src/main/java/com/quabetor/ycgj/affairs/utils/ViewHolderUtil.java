package com.quabetor.ycgj.affairs.utils;

import android.view.View;

import com.quabetor.ycgj.component.commonutils.ViewHolder;

/**
 * 列表项的 ViewHolder
 *
 * The same row-view cache as component ViewHolder, which does the work: the views found in an
 * item view are kept in that view's tag, so a recycled row does not search its children again.
 */
public class ViewHolderUtil {

    public static <T extends View> T getViewById(View view, int id) {
        // The caller picks T; a wrong type fails with ClassCastException at the assignment.
        return ViewHolder.getViewById(view, id);
    }
}
