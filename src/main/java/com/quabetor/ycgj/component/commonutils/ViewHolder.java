package com.quabetor.ycgj.component.commonutils;

import android.util.SparseArray;
import android.view.View;

/**
 * Adapter view holder kept in the row view's tag: each child is looked up once per row view.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(View convertView, int id) {
        // The row view's tag must be unset or this SparseArray; any other tag throws
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // An id with no match caches null, and the view is searched again on the next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
