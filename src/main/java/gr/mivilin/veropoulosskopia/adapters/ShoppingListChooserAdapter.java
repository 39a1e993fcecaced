package gr.mivilin.veropoulosskopia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.classes.ShoppingListRecord;

/**
 * The saved shopping lists, one row a list showing its title. A swiped row shows the undo view.
 */
public class ShoppingListChooserAdapter extends ArrayAdapter<ShoppingListRecord> implements UndoAdapter {
    private final Context mContext;

    public ShoppingListChooserAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent, so the row carries the layout params TimedUndoAdapterFixed
            // copies.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shopping_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtShoppingListTitle)).setText(getItem(position).getTitle());
        return convertView;
    }

    @Override
    public View getUndoView(int position, View convertView, ViewGroup parent) {
        return UndoViews.getUndoView(mContext, convertView, parent);
    }

    @Override
    public View getUndoClickView(View view) {
        return view.findViewById(R.id.btnUndo);
    }
}
