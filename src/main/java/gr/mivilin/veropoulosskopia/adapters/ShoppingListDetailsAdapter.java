package gr.mivilin.veropoulosskopia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.classes.ShoppingListItem;

/**
 * The items of one shopping list. A row shows the item's text and a check box that marks it
 * completed; a swiped row shows the undo view.
 */
public class ShoppingListDetailsAdapter extends UndoArrayAdapter<ShoppingListItem> {

    public ShoppingListDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflateRow(R.layout.list_item_shopping_list_details, convertView, parent);
        final ShoppingListItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtShoppingListItem)).setText(item.getInput());
        CheckBox completed = (CheckBox) convertView.findViewById(R.id.chkShoppingListItem);
        completed.setChecked(item.isCompleted());
        completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The observers save the list and recount the footer.
                item.setCompleted(((CheckBox) v).isChecked());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
