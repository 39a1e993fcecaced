package gr.mivilin.veropoulosskopia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gr.mivilin.veropoulosskopia.R;

/**
 * The undo row that the shopping list adapters show in place of a swiped row.
 */
class UndoViews {

    static View getUndoView(Context context, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_undo, parent, false);
        }
        return convertView;
    }
}
