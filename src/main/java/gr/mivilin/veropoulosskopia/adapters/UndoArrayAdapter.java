package gr.mivilin.veropoulosskopia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;

import gr.mivilin.veropoulosskopia.R;

/**
 * Base of the shopping list adapters: a swiped row shows the undo row, whose button undoes the
 * swipe.
 */
abstract class UndoArrayAdapter<T> extends ArrayAdapter<T> implements UndoAdapter {
    protected final Context mContext;

    UndoArrayAdapter(Context context) {
        mContext = context;
    }

    /**
     * Rows are inflated with their parent, so that they carry the layout params
     * TimedUndoAdapterFixed copies.
     */
    protected View inflateRow(int layoutId, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    public View getUndoView(int position, View convertView, ViewGroup parent) {
        return inflateRow(R.layout.list_item_undo, convertView, parent);
    }

    @Override
    public View getUndoClickView(View view) {
        return view.findViewById(R.id.btnUndo);
    }
}
