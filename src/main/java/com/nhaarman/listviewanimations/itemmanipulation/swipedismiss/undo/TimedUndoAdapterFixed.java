/*
 * Wraps a timed swipe-to-dismiss undo adapter so that each row it returns takes the width and
 * height of the primary view it contains.
 */
package com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

public class TimedUndoAdapterFixed extends TimedUndoAdapter {

    public <V extends BaseAdapter & UndoAdapter> TimedUndoAdapterFixed(
            @NonNull final V baseAdapter,
            @NonNull final Context context,
            @NonNull final OnDismissCallback callback
    ) {
        super(baseAdapter, context, callback);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The cast relies on the parent adapter returning a SwipeUndoView for every position.
        SwipeUndoView view = (SwipeUndoView) super.getView(position, convertView, parent);

        ViewGroup.LayoutParams params = view.getPrimaryView().getLayoutParams();
        // If the primary view has no layout parameters yet, reading its width throws.
        assert params != null;
        // New AbsListView parameters copy only the width and height, so other layout settings are
        // not carried over.
        view.setLayoutParams(new AbsListView.LayoutParams(params.width, params.height));
        return view;
    }
}
