/*
 * Shows the items of one shopping list, each with text and a completed flag, with swipe-to-delete,
 * timed undo and a footer row for adding. The list id and name come from the arguments; the id is
 * also the TinyDB key under which the items are saved as lines of id, input and a completed
 * marker. onViewCreated loads those lines after registering a data observer, and from then on each
 * change the adapter reports is saved and also refreshes the share intent and the completed-count
 * footer. Editing and adding go through the host activity: it is told which item was tapped and
 * calls setInputListItemText or addNewListItem back, optionally moving on to the next item.
 */
package gr.mivilin.veropoulosskopia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.TimedUndoAdapterFixed;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.adapters.ShoppingListDetailsAdapter;
import gr.mivilin.veropoulosskopia.classes.ShoppingListItem;
import gr.mivilin.veropoulosskopia.utils.TinyDB;

import java.util.ArrayList;
import java.util.ListIterator;

public class ShoppingListFragment extends ListFragment {

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnShoppingListFragmentInteractionListener mListener;
    private TinyDB mTinyDB;
    private ShoppingListDetailsAdapter mListAdapter;
    private DynamicListView mListView;
    /**
     * Obtained from the share menu item in onPrepareOptionsMenu; null until then, which
     * setShareIntent checks.
     */
    private ShareActionProvider mShareActionProvider;
    private static final int UNDO_TIMEOUT_MS = 3000;
    private static final int INITIAL_DELAY_MILLIS = 300;

    private static final String ARG_LIST_ID = "listId";
    private static final String ARG_LIST_NAME = "listName";

    private String mListId;
    private String mListName;
    /**
     * Highest item id handed out so far; addNewListItem pre-increments it to get the next id.
     */
    private int mNewItemCounter;

    /**
     * Third field of a saved line for a completed item; retrieveList loads any other value, the
     * not-completed marker included, as not completed.
     */
    private final String ID_COMPLETED_IN_PREFS = "@";
    private final String ID_NOT_COMPLETED_IN_PREFS = "%";
    private final String SEPARATOR_COMPLETED_IN_PREFS = "‚";

    /**
     * Puts id and name in the arguments so onCreate reads them back, also when the system
     * recreates the fragment.
     */
    public static ShoppingListFragment newInstance(String listId, String listName) {
        ShoppingListFragment fragment = new ShoppingListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LIST_ID, listId);
        args.putString(ARG_LIST_NAME, listName);
        fragment.setArguments(args);
        return fragment;
    }

    public ShoppingListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mListName = getArguments().getString(ARG_LIST_NAME);
            mListId = getArguments().getString(ARG_LIST_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_shopping_list, null);
        mListView = (DynamicListView) v.findViewById(android.R.id.list);
        // Inflated with the list as parent but not attached, so its layout params fit the list; it
        // is added as a footer before the adapter is set, which older ListView versions require.
        final View footerView = inflater.inflate(R.layout.layout_shopping_list_add_item_footer, mListView, false);
        footerView.setOnClickListener(new OnFooterClickListener());
        mListView.addFooterView(footerView);
        mListAdapter = new ShoppingListDetailsAdapter(getActivity());

        // Same wrapping as the chooser: data adapter, then the undo layer reporting final
        // dismissals, then a fade-in animation adapter handed to the ListFragment.
        final TimedUndoAdapterFixed timedUndoAdapterFixed = new TimedUndoAdapterFixed(mListAdapter, getActivity(), new OnListItemDismissCallback());
        timedUndoAdapterFixed.setTimeoutMs(UNDO_TIMEOUT_MS);
        final AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(timedUndoAdapterFixed);
        animAdapter.setAbsListView(mListView);
        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);

        setListAdapter(animAdapter);

        return v;
    }

    /**
     * Finds the footer text inside the fragment's view, so it does nothing until onCreateView has
     * returned a view.
     */
    private void updateFooter() {
        if (getView() != null && mListView != null) {
            final TextView footer = (TextView) getView().findViewById(R.id.txtShoppingListDetailsCompletedItemsFooter);
            final int totalCount = mListAdapter.getItems().size();
            final int completedCount = getCompletedItemsCount();
            // For 5 items of which 2 are completed, the format string receives 2 and then 5.
            footer.setText(getString(R.string.ShoppingListDetailsCompletedFooter, completedCount, totalCount));
        }
    }

    private int getCompletedItemsCount() {
        int completedItemsCount = 0;
        for (ShoppingListItem item : mListAdapter.getItems()) {
            if (item.isCompleted()) {
                completedItemsCount++;
            }
        }
        return completedItemsCount;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.enableSimpleSwipeUndo();
        mTinyDB = new TinyDB(getActivity().getApplicationContext());
        // Shows the counts for the freshly created, still empty adapter; later updates come from
        // the observer registered next.
        updateFooter();
        mListAdapter.registerDataSetObserver(new ShoppingListDataObserver());
        // Loads after the observer is registered, so change notifications from loading also save,
        // refresh the share text and update the footer.
        retrieveList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnShoppingListFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnShoppingListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Saves, then refreshes the share intent, then the footer; all three read the adapter's
     * current items.
     */
    private class ShoppingListDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            saveList();
            updateShareIntent();
            updateFooter();
        }
    }

    private class OnListItemDismissCallback implements OnDismissCallback {
        @Override
        public void onDismiss(@NonNull final ViewGroup listView, @NonNull final int[] reverseSortedPositions) {
            if (isAdded() && mListAdapter != null) {
                for (int position : reverseSortedPositions) {
                    // Positions come in descending order, so each removal leaves the remaining
                    // positions valid.
                    mListAdapter.remove(position);
                }
            }
        }
    }

    private void saveList() {
        if (mListAdapter != null && mTinyDB != null) {
            // Item 3 with input eggs, not completed, is saved as 3, separator, eggs, separator,
            // percent sign.
            ArrayList<String> toSaveList = new ArrayList<>(mListAdapter.getCount());
            for (ShoppingListItem item : mListAdapter.getItems()) {
                // we format to <id>‚<input>‚<completedIdentifier>
                // for example 0‚this is my item‚@
                String idWithPrefsSeperator = item.getId() + SEPARATOR_COMPLETED_IN_PREFS;
                String completedIdentifier = SEPARATOR_COMPLETED_IN_PREFS + (item.isCompleted() ?
                        ID_COMPLETED_IN_PREFS : ID_NOT_COMPLETED_IN_PREFS);
                // The separator inside the input is saved as a comma, so the line keeps three
                // pieces and the item loads again.
                toSaveList.add(idWithPrefsSeperator + item.getInput().replace(SEPARATOR_COMPLETED_IN_PREFS, ",") + completedIdentifier);
            }
            // Stored under the list id, so each list has its own TinyDB entry.
            mTinyDB.putList(mListId, toSaveList);
        }
    }

    private void retrieveList() {
        if (mListAdapter != null && mTinyDB != null) {
            ArrayList<String> toRetrieveList = mTinyDB.getList(mListId);
            final int savedListSize = toRetrieveList.size();
            //Start the counter at least at the highest saved id
            //so that newly added items never reuse an existing id
            mNewItemCounter = savedListSize;
            for (int i = 0; i < savedListSize; i++) {
                // A line that splits into more than three pieces is skipped by the check below;
                // saveList writes no such line.
                String[] listLine = TextUtils.split(toRetrieveList.get(i), SEPARATOR_COMPLETED_IN_PREFS);
                if (!checkSavedLineForErrors(listLine)) {
                    final int itemId = Integer.parseInt(listLine[0]);
                    final String itemInput = listLine[1];
                    // Any marker other than the completed one loads as not completed.
                    final boolean itemCompletedIndicator = ID_COMPLETED_IN_PREFS.equalsIgnoreCase(listLine[2]);
                    ShoppingListItem item = new ShoppingListItem(itemId, itemInput);
                    item.setCompleted(itemCompletedIndicator);
                    mListAdapter.add(item);
                    // With saved ids 0, 1 and 7, the counter starts at the size 3 and ends at 7,
                    // so the next added item gets id 8.
                    mNewItemCounter = Math.max(mNewItemCounter, itemId);
                }
            }
        }
    }

    /**
     * checks preferences record lines for errors. If there are errors then the line
     * shouldn't be loaded
     *
     * @param splitArray the array created after splitting the saved line
     * @return true or false, if returned true then don't load this line
     */
    private boolean checkSavedLineForErrors(String[] splitArray) {
        // Exactly three pieces are required: id, input and completed marker.
        if (splitArray == null || splitArray.length != 3) {
            return true;
        }
        for (String input : splitArray) {
            if (input == null) {
                return true;
            }
        }
        //Try to parse the first array input to see if its numeric
        try {
            // The id must parse as an int; a line whose first piece is, say, abc is skipped.
            Integer.parseInt(splitArray[0]);
        } catch (NumberFormatException e) {
            return true;
        }
        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position maps straight to the adapter; the host activity receives the item's id and
        // input to edit.
        final ShoppingListItem selectedItem = mListAdapter.getItem(position);
        mListener.onShoppingListItemClick(selectedItem.getId(), selectedItem.getInput());
    }

    public void setInputListItemText(int id, String text, boolean moveToNext) {
        // An id that matches no item gives -1 and the call does nothing.
        final int position = getItemPositionById(id);
        if (position != -1) {
            mListAdapter.getItem(position).setInput(text);
            // Redraws and, through the registered observer, saves the new text.
            mListAdapter.notifyDataSetChanged();
            if (moveToNext) {
                moveToNextItemLogic(position);
            }
        }
    }

    public void addNewListItem(int position, String text, boolean moveToNext) {
        // Always appends at the end, whatever position says; position is only used to decide what
        // comes next.
        mListView.insert(mListAdapter.getCount(), new ShoppingListItem(++mNewItemCounter, text));
        scrollListViewToBottom();
        if (moveToNext) {
            moveToNextItemLogic(position);
        }
    }

    private int getItemPositionById(int id) {
        // Linear search over adapter positions; returns the first match or -1.
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            if (id == mListAdapter.getItem(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    private void moveToNextItemLogic(int position) {
        boolean addItem;
        // When position is the last row (for 3 items, position 2 gives 3 >= 3), the host is asked
        // to add a new item at the end; otherwise, for position 1, item 2 is opened for editing.
        if (position + 1 >= mListAdapter.getCount()) {
            addItem = true;
        } else {
            addItem = false;
        }
        if (addItem) {
            mListener.onShoppingListAddItemClick(mListAdapter.getCount(), "");
        } else {
            final ShoppingListItem nextListItem = mListAdapter.getItem(position + 1);
            mListener.onShoppingListItemClick(nextListItem.getId(), nextListItem.getInput());
        }
    }

    public void deleteCompletedItems() {
        if (mListAdapter != null) {
            // Removes through an iterator over the list getItems returns, starting at its end, so
            // removal does not disturb the walk; a single notification follows all removals.
            ListIterator<ShoppingListItem> itr = mListAdapter.getItems().listIterator(mListAdapter.getItems().size());
            while (itr.hasPrevious()) {
                ShoppingListItem item = itr.previous();
                if (item.isCompleted()) {
                    itr.remove();
                }
            }
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void scrollListViewToBottom() {
        if (getListView() != null) {
            getListView().post(new Runnable() {
                @Override
                public void run() {
                    getListView().setSelection(getListView().getCount());
                }
            });
        }
    }

    public interface OnShoppingListFragmentInteractionListener {
        void onShoppingListItemClick(int id, String text);

        void onShoppingListAddItemClick(int position, String text);
    }

    private class OnFooterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Adding from the footer targets the position just past the last item, with empty
            // starting text.
            mListener.onShoppingListAddItemClick(mListAdapter.getCount(), "");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Picks up the share provider each time the menu is prepared and gives it the current list
        // text.
        final MenuItem item = menu.findItem(R.id.menu_item_share);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        setShareIntent(createShareIntent());
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text is the whole list.
     */
    private Intent createShareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, createListDataTextToShare());
        sendIntent.setType("text/plain");
        return sendIntent;
    }

    private void setShareIntent(Intent shareIntent) {
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Called from the observer so the shared text follows each change.
     */
    private void updateShareIntent() {
        setShareIntent(createShareIntent());
    }

    private String createListDataTextToShare() {
        final StringBuilder listLines = new StringBuilder();
        if (mListAdapter != null) {
            for (ShoppingListItem item : mListAdapter.getItems()) {
                // Each item becomes a line such as [x] milk for a completed item, or [  ] bread,
                // with two spaces, otherwise.
                listLines.append("[").append(item.isCompleted() ? "x" : "  ")
                        .append("] ").append(item.getInput()).append("\n");
            }
        }
        // An empty list gets a placeholder text instead, so the template never receives an empty
        // body.
        if (listLines.length() == 0) {
            listLines.append(getString(R.string.ShoppingListShareDataEmpty));
        }
        // The template receives the list name first and the item lines second.
        return getString(R.string.ShoppingListShareDataTemplate, mListName, listLines.toString());
    }

}
