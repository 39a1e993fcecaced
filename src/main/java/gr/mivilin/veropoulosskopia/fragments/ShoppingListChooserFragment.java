/*
 * Shows the user's shopping lists in an animated list with swipe-to-delete and a timed undo, and
 * keeps that list saved in TinyDB under one key as lines of id, separator and title. onViewCreated
 * creates the TinyDB, registers a data observer and loads the saved lines; after that, each change
 * the adapter reports is written back by saveList. Taps, long presses and the add menu item go to
 * the host activity through the listener interface, and the activity calls addNewListItem or
 * editListItem back with the result. Dismissing a list also removes the TinyDB entry stored under
 * that list's id.
 */
package gr.mivilin.veropoulosskopia.fragments;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.TimedUndoAdapterFixed;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.adapters.ShoppingListChooserAdapter;
import gr.mivilin.veropoulosskopia.classes.ShoppingListRecord;
import gr.mivilin.veropoulosskopia.utils.TinyDB;

import java.util.ArrayList;

public class ShoppingListChooserFragment extends ListFragment {

    /**
     * Milliseconds a swiped-away row stays as an undo prompt before OnListItemDismissCallback
     * deletes it for good.
     */
    private static final int UNDO_TIMEOUT_MS = 3000;
    /**
     * Delay in milliseconds before the rows' appearance animation starts.
     */
    private static final int INITIAL_DELAY_MILLIS = 300;

    private DynamicListView mListView;
    private ShoppingListChooserAdapter mListAdapter;
    /**
     * Joins id and title in each saved line; TextUtils.split in retrieveList breaks the line at it
     * again.
     */
    private final String SEPARATOR = "‚";
    /**
     * Single TinyDB key that holds the saved line of every list.
     */
    private final String SHOPPING_LISTS_IN_PREFS = "shopping_lists";
    private TinyDB mTinyDB;
    /**
     * Set in onAttach and cleared in onDetach, so callbacks check it for null before use.
     */
    private  OnShoppingListChooserFragmentInteractionListener mListener;

    public static ShoppingListChooserFragment newInstance() {
        ShoppingListChooserFragment fragment = new ShoppingListChooserFragment();
        return fragment;
    }

    public ShoppingListChooserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its fields, across configuration changes; onCreateView still
        // runs again and builds a new adapter.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_shopping_list_chooser, null);
        mListView = (DynamicListView) v.findViewById(android.R.id.list);
        mListAdapter = new ShoppingListChooserAdapter(getActivity());

        // Adapters are wrapped from the inside out: the data adapter, then the undo layer that
        // calls OnListItemDismissCallback once the timeout ends, then the swing-in animation
        // adapter that is handed to the ListFragment.
        final TimedUndoAdapterFixed timedUndoAdapterFixed = new TimedUndoAdapterFixed(mListAdapter, getActivity(), new OnListItemDismissCallback());
        timedUndoAdapterFixed.setTimeoutMs(UNDO_TIMEOUT_MS);
        final SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(timedUndoAdapterFixed);
        swingRightInAnimationAdapter.setAbsListView(mListView);
        assert swingRightInAnimationAdapter.getViewAnimator() != null;
        swingRightInAnimationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);

        setListAdapter(swingRightInAnimationAdapter);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so no ordinary click follows; without a
                // listener or adapter the press is left unhandled.
                if (mListener != null && mListAdapter != null) {
                    final ShoppingListRecord item = mListAdapter.getItem(position);
                    mListener.onShoppingListChooserFragmentEditListAction(item.getId(), item.getTitle());
                    return true;
                }
                return false;
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on onCreateView having already set the undo adapter, which the swipe-undo mode
        // works with.
        mListView.enableSimpleSwipeUndo();
        mTinyDB = new TinyDB(getActivity().getApplicationContext());
        // The observer is registered before retrieveList, so any change notification fired while
        // loading also reaches saveList.
        mListAdapter.registerDataSetObserver(new ShoppingListDataObserver());
        retrieveList();
    }

    /**
     * Writes the whole list back to TinyDB on each change the adapter reports, such as a title
     * edit followed by notifyDataSetChanged.
     */
    private class ShoppingListDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            saveList();
        }
    }

    private class OnListItemDismissCallback implements OnDismissCallback {
        @Override
        public void onDismiss(@NonNull final ViewGroup listView, @NonNull final int[] reverseSortedPositions) {
            if (isAdded() && mListAdapter != null) {
                // Positions arrive in descending order, so removing one never shifts a position
                // still to be handled; the id is read before the item leaves the adapter.
                for (int position : reverseSortedPositions) {
                    removeListDetails(mListAdapter.getItem(position).getId());
                    mListAdapter.remove(position);
                }
            }
        }
    }

    private void saveList() {
        if (mListAdapter != null && mTinyDB != null) {
            // For a list with id 12 titled Weekly, the saved line is 12, then the separator, then
            // Weekly.
            ArrayList<String> toSaveList = new ArrayList<>(mListAdapter.getCount());
            for (ShoppingListRecord item : mListAdapter.getItems()) {
                // we format to <idlist>‚<title>
                // A separator inside the title is saved as a comma, so the title loads whole.
                toSaveList.add(item.getId() + SEPARATOR + item.getTitle().replace(SEPARATOR, ","));
            }
            mTinyDB.putList(SHOPPING_LISTS_IN_PREFS, toSaveList);
        }
    }

    private void retrieveList() {
        if (mListAdapter != null && mTinyDB != null) {
            // Each line splits into the id at index 0 and the title at index 1, the reverse of
            // saveList.
            ArrayList<String> toRetrieveList = mTinyDB.getList(SHOPPING_LISTS_IN_PREFS);
            final int size = toRetrieveList.size();
            for (int i = 0; i < size; i++) {
                String[] listLine = TextUtils.split(toRetrieveList.get(i), SEPARATOR);
                ShoppingListRecord item = new ShoppingListRecord(listLine[0], listLine[1]);
                mListAdapter.add(item);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException naming the activity.
            mListener = (OnShoppingListChooserFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnShoppingListChooserFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (mListener != null && mListAdapter != null) {
            final ShoppingListRecord item = mListAdapter.getItem(position);
            // Hands the chosen list's id and title to the host activity, which decides what opens.
            mListener.onShoppingListChooserFragmentListSelectedAction(item.getId(), item.getTitle());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The same menu can be prepared more than once, e.g. when it is shown again, so the
        // items are added only once.
        if (getActivity() != null && isAdded() && menu.findItem(R.id.menu_item_add) == null) {
            getActivity().getMenuInflater().inflate(R.menu.shopping_list_chooser_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The add item is handled here and reported as consumed; any other item goes to the
        // default handling.
        if (item.getItemId() == R.id.menu_item_add) {
            showNewListInputDialog();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void showNewListInputDialog() {
        if (isAdded() && mListAdapter != null && mListener != null) {
            // No dialog is built here: the host activity is asked to collect the new title,
            // starting from an empty one.
            mListener.onShoppingListChooserFragmentAddListAction("");
        }
    }

    public void addNewListItem(String id, String text) {
        if (mListView != null && mListAdapter != null) {
            // Inserting at the current count puts the new list last; DynamicListView.insert
            // animates the row in.
            int newItemPosition = mListAdapter.getCount();
            mListView.insert(newItemPosition, new ShoppingListRecord(id, text));
            scrollListViewToBottom();
        }
    }

    public void editListItem(String id, String text) {
        if (mListAdapter != null) {
            // An id that matches no list leaves everything unchanged; otherwise the title changes
            // in place and notifyDataSetChanged both redraws and, through the observer, saves.
            final ShoppingListRecord item = getItemById(id);
            if (item != null) {
                item.setTitle(text);
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the first list whose id equals the given one ignoring case, or null when none does;
     * the given id must not be null.
     */
    private ShoppingListRecord getItemById(String id) {
        for (ShoppingListRecord item : mListAdapter.getItems()) {
            if (id.equalsIgnoreCase(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private void scrollListViewToBottom() {
        if (getListView() != null) {
            // Posted so it runs after the pending layout, when the list count already includes the
            // inserted row.
            getListView().post(new Runnable() {
                @Override
                public void run() {
                    getListView().setSelection(getListView().getCount());
                }
            });
        }
    }

    /**
     * Deletes the TinyDB entry stored under a list id; ShoppingListFragment saves a list's items
     * with its list id as the key.
     */
    private void removeListDetails(String id){
        if (mTinyDB != null){
            mTinyDB.remove(id);
        }
    }

    /**
     * Implemented by the host activity; select and edit pass the list id and title, add passes
     * only the starting title.
     */
    public interface OnShoppingListChooserFragmentInteractionListener {
        void onShoppingListChooserFragmentListSelectedAction(String id, String title);

        void onShoppingListChooserFragmentEditListAction(String id, String title);

        void onShoppingListChooserFragmentAddListAction(String title);
    }

}
