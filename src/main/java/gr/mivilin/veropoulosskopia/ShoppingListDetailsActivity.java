/*
 * Hosts one ShoppingListFragment in R.id.container, titled from the launching intent's extras, and
 * routes dialog results back into it. A list click opens a ShoppingListInputDialogFragment marked
 * as add or edit, and its positive or next result comes back through onDialogPositiveClick or
 * onDialogNextClick and is applied to the fragment by that mark. The delete menu item opens a
 * confirmation GeneralDialogFragment whose positive button removes the completed items. Each
 * lookup finds the fragment by the container id, so results are dropped if that slot holds
 * anything other than a ShoppingListFragment.
 */
package gr.mivilin.veropoulosskopia;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import gr.mivilin.veropoulosskopia.fragments.ShoppingListFragment;
import gr.mivilin.veropoulosskopia.fragments.dialog.GeneralDialogFragment;
import gr.mivilin.veropoulosskopia.fragments.dialog.ShoppingListInputDialogFragment;

public class ShoppingListDetailsActivity extends ActionBarActivity implements
		ShoppingListFragment.OnShoppingListFragmentInteractionListener,
		ShoppingListInputDialogFragment.EditInputDialogListener,
		GeneralDialogFragment.OnGeneralDialogFragmentInteraction {

	public final static String EXTRAS_TITLE = "title";
	public final static String EXTRAS_CONTENT_RESOURCE_ID = "content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_list_details);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// getExtras() must not be null, so launching without extras throws here. A missing title
		// falls back to an empty action bar title, while contentId goes to the fragment unchanged,
		// null included.
		String title = getIntent().getExtras().getString(EXTRAS_TITLE);
		String contentId = getIntent().getExtras().getString(
				EXTRAS_CONTENT_RESOURCE_ID);
		getSupportActionBar().setTitle(title == null ? "" : title);
		// Only on a fresh start: after recreation the fragment manager restores the existing
		// fragment, and adding another would stack a second list in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, ShoppingListFragment.newInstance(contentId, title))
					.commit();
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shopping_list_details_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts like the back button. Handled items return true and all others go to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_item_delete:
			showDeleteCompletedItemsVerificationDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	

	private void showDeleteCompletedItemsVerificationDialog(){
		GeneralDialogFragment dialogFragment = GeneralDialogFragment
				.newInstance(
						getString(R.string.ShoppingListItemsDeleteConfirmation),
						getString(R.string.ShoppingListDialogOk),
						getString(R.string.ShoppingListDialogCancel));
		// Registering this activity is what links the dialog's positive button to
		// onPositiveButtonPressed and so to deleteCompletedItems.
		dialogFragment.setListener(this);
		showShoppingListDialog(dialogFragment);
	}
	
	private void deleteCompletedItems(){		
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.container);
		if (fragment != null && fragment instanceof ShoppingListFragment){
			((ShoppingListFragment) fragment).deleteCompletedItems();
		}
	}
	
	protected void showShoppingListDialog(DialogFragment dialogFragment) {		
		// Both the input dialogs and the confirmation dialog share this one tag.
		dialogFragment.show(getSupportFragmentManager(), "shoppinglist_dialog");
	}

	@Override
	public void onShoppingListItemClick(int position, String message) {
		// edit an existing item
		showShoppingListDialog(ShoppingListInputDialogFragment.newInstance(
				position, message, ShoppingListInputDialogFragment.EXISTING_ITEM));
	}

	@Override
	public void onShoppingListAddItemClick(int position, String message) {
		// add a new item
		showShoppingListDialog(ShoppingListInputDialogFragment.newInstance(
				position, message, ShoppingListInputDialogFragment.ADD_ITEM));
	}

	/**
	 * Both input results go through setShoppingListDetailsItem and differ only in moveToNext.
	 */
	@Override
	public void onDialogPositiveClick(int position, String inputText, int type) {
		setShoppingListDetailsItem(position, inputText, type, false);
	}

	@Override
	public void onDialogNextClick(int position, String inputText, int type) {
		setShoppingListDetailsItem(position, inputText, type, true);
	}

	/**
	 * ADD_ITEM and EXISTING_ITEM match the types passed by the two click handlers, and any other
	 * value is ignored. moveToNext is true only when the dialog's "next" button was pressed.
	 */
	private void setShoppingListDetailsItem(int position, String inputText,
			int type, boolean moveToNext) {
		Fragment shoppingList = getSupportFragmentManager().findFragmentById(
				R.id.container);
		if (shoppingList != null
				&& shoppingList instanceof ShoppingListFragment) {
			if (type == ShoppingListInputDialogFragment.ADD_ITEM){
				((ShoppingListFragment) shoppingList).addNewListItem(position ,inputText, moveToNext);
			}
			else if (type == ShoppingListInputDialogFragment.EXISTING_ITEM){
				((ShoppingListFragment) shoppingList).setInputListItemText(
						position, inputText, moveToNext);			
			}
		}
	}

	@Override
	public void onPositiveButtonPressed() {
		// Only the delete confirmation dialog is given this activity as its listener, so this runs
		// only after the user confirms deleting completed items.
		deleteCompletedItems();
	}

	@Override
	public void onNegativeButtonPressed() {
		// nothing to do here
	}
}
