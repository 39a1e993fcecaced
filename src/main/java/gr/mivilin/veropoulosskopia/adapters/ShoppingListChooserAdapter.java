package gr.mivilin.veropoulosskopia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.classes.ShoppingListRecord;

/**
 * The saved shopping lists, one row a list showing its title. A swiped row shows the undo view.
 */
public class ShoppingListChooserAdapter extends UndoArrayAdapter<ShoppingListRecord> {

    public ShoppingListChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflateRow(R.layout.list_item_shopping_list, convertView, parent);
        ((TextView) convertView.findViewById(R.id.txtShoppingListTitle)).setText(getItem(position).getTitle());
        return convertView;
    }
}
