/*
 * Exercises the shopping list screens through their real views: the list chooser inside
 * MainActivity and the details screen of a single list. Actions go through menu items, clicks,
 * synthetic swipe gestures and the text dialog that both screens show under the
 * "shoppinglist_dialog" tag. Results are read from the visible rows, the completed-items footer,
 * the share intent and TinyDB, where the lists are stored. Both screens' tests use answerDialog,
 * and it waits for each dialog to appear and then to be dismissed or replaced, so the steps stay
 * in order.
 */
package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.utils.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The shopping lists and the items of one list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /** Types text into the shown shopping list dialog and presses one of its buttons. */
    static void answerDialog(android.support.v4.app.FragmentActivity activity, String text, int button) {
        // The dialog is shown through a fragment transaction that may not have run yet, so this
        // waits until the tag finds a fragment.
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("shoppinglist_dialog") != null);
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shoppinglist_dialog");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.edtxt_input)).setText(text);
        alert.getButton(button).performClick();
        // The check compares against this instance, not null: the Next button closes this dialog
        // and opens another under the same tag, and either outcome must end the wait.
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("shoppinglist_dialog") != dialog);
        // The list animates an insert before it takes the next one, as a user's pace allows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ArrayList<String> titles(ListView list) {
        ArrayList<String> titles = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen; the short lists in these tests
        // fit fully.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtShoppingListTitle)).getText().toString());
        }
        return titles;
    }

    private static ListView openChooser(MainActivity activity) {
        // Once the chooser is opened from the drawer, android.R.id.list is the chooser's list.
        StandIn.choose(activity, R.id.btnShoppingListMenuDrawer);
        return (ListView) activity.findViewById(android.R.id.list);
    }

    @Test
    public void listsAreAddedRenamedOpenedAndSwipedAway() {
        MainActivity activity = StandIn.startApp();
        final ListView list = openChooser(activity);
        // Prepared again, as when it is shown again, the menu keeps one add item.
        Menu menu = shadowOf(activity).getOptionsMenu();
        int items = menu.size();
        // Calling onPreparePanel again stands for the menu being shown a second time; an unchanged
        // size shows the add item was not added twice.
        activity.getWindow().getCallback().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertEquals(items, menu.size());

        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        // The dialog accepts an empty title but adds no list for it, as the titles checked below
        // show.
        answerDialog(activity, "", DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        answerDialog(activity, "Weekly", DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        answerDialog(activity, "Party", DialogInterface.BUTTON_POSITIVE);
        // Lists appear in the order they were added.
        StandIn.await(() -> titles(list).equals(Arrays.asList("Weekly", "Party")));

        // A long click opens the same dialog for renaming, and the renamed list keeps its place.
        list.getChildAt(0).performLongClick();
        answerDialog(activity, "Monthly", DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> titles(list).equals(Arrays.asList("Monthly", "Party")));

        // Clicking a row starts the details screen and hands it the title and the key its items
        // are stored under.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("Party", opened.getStringExtra(ShoppingListDetailsActivity.EXTRAS_TITLE));
        String partyId = opened.getStringExtra(ShoppingListDetailsActivity.EXTRAS_CONTENT_RESOURCE_ID);
        TinyDB db = new TinyDB(activity);
        // Items stored under that key let the test check that removing the list removes them too.
        db.putList(partyId, new ArrayList<>(Arrays.asList("1‚cake‚%")));

        // A swiped list waits for its undo time, then it and its items are gone.
        View row = list.getChildAt(1);
        // The swipe runs along the vertical middle of the second row.
        int y = row.getTop() + row.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        // The gesture goes down near the left edge at x = 5, moves in 20-pixel steps that each
        // come 20 ms later, and lifts at the list's width.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 20; x < list.getWidth(); x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + list.getWidth(), MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second is still inside the undo time, so both lists are still stored.
        assertEquals(2, db.getList("shopping_lists").size());
        StandIn.await(() -> db.getList("shopping_lists").size() == 1);
        // Removing the list also cleared the items stored under its key.
        assertTrue(db.getList(partyId).isEmpty());

        // The lists survive a new start.
        MainActivity again = StandIn.startApp();
        // A new MainActivity reads the lists back from storage.
        final ListView reopened = openChooser(again);
        StandIn.await(() -> titles(reopened).equals(Arrays.asList("Monthly")));
        assertFalse(titles(reopened).contains("Party"));
    }

    private static ArrayList<String> items(ListView list) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.txtShoppingListItem);
            // Rows without an item text, such as the add row at the end, are skipped.
            if (text != null) {
                items.add(text.getText().toString());
            }
        }
        return items;
    }

    private static ActionMenuView actionMenuIn(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        // A depth-first search of the view tree; the loop runs only for view groups, and the first
        // ActionMenuView found is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView found = actionMenuIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text that the action bar's share item hands on. */
    private static String shareText(ShoppingListDetailsActivity activity) throws Exception {
        // The share item is looked up in the menu of the first ActionMenuView below the decor
        // view.
        Menu menu = actionMenuIn(activity.getWindow().getDecorView()).getMenu();
        Object provider = MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share));
        // Reflection reads the provider's private history file name, which identifies the chooser
        // model that holds the intent handed to the provider.
        Field historyFile = provider.getClass().getDeclaredField("mShareHistoryFileName");
        historyFile.setAccessible(true);
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Method getIntent = model.getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        // get is static, hence the null receiver; it returns the model for this context and
        // history file.
        Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, historyFile.get(provider)));
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void itemsAreAddedEditedCompletedSharedAndDeleted() throws Exception {
        // Nothing is stored under this key yet, so the screen opens with only its add row.
        Intent intent = new Intent()
                .putExtra(ShoppingListDetailsActivity.EXTRAS_TITLE, "Weekly")
                .putExtra(ShoppingListDetailsActivity.EXTRAS_CONTENT_RESOURCE_ID, "list-1");
        ShoppingListDetailsActivity activity = Robolectric.buildActivity(ShoppingListDetailsActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        TextView footer = (TextView) activity.findViewById(R.id.txtShoppingListDetailsCompletedItemsFooter);

        // The last row is the add row, and clicking it opens the dialog for a new item.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The neutral button acts as Next: it saves milk before the following dialog opens.
        answerDialog(activity, "milk", DialogInterface.BUTTON_NEUTRAL);
        // Next at the end asks for a new item.
        answerDialog(activity, "bread", DialogInterface.BUTTON_POSITIVE);
        // The positive button saved bread and closed the dialog, so the add row is clicked again
        // for the third item.
        list.getChildAt(list.getChildCount() - 1).performClick();
        answerDialog(activity, "eggs", DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> items(list).equals(Arrays.asList("milk", "bread", "eggs")));

        // Clicking an item opens its edit dialog, and Next saves the new text over milk.
        list.performItemClick(list.getChildAt(0), 0, 0);
        answerDialog(activity, "oat milk", DialogInterface.BUTTON_NEUTRAL);
        // Next opens the following item.
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("shoppinglist_dialog") != null);
        AlertDialog next = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shoppinglist_dialog")).getDialog();
        assertEquals("bread", ((EditText) next.findViewById(R.id.edtxt_input)).getText().toString());
        // The negative button closes the bread dialog without changes, so only the first item's
        // edit remains.
        next.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(() -> items(list).equals(Arrays.asList("oat milk", "bread", "eggs")));

        // Checks the box of the second row, bread.
        list.getChildAt(1).findViewById(R.id.chkShoppingListItem).performClick();
        // The condition holds at once; the footer is only read after this await returns.
        StandIn.await(() -> true);
        assertEquals("1 of 3 completed", footer.getText().toString());
        // The share text is the title, then one line per item in list order, "[x]" for completed
        // and "[  ]" for open, each line ending in a newline.
        assertEquals("Weekly\n[  ] oat milk\n[x] bread\n[  ] eggs\n", shareText(activity));

        // Delete asks for confirmation in the same tagged dialog; confirming removes the completed
        // items, here bread.
        shadowOf(activity).clickMenuItem(R.id.menu_item_delete);
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("shoppinglist_dialog") != null);
        ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shoppinglist_dialog"))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> items(list).equals(Arrays.asList("oat milk", "eggs")));
        // With the only completed item gone, the footer counts 0 of the 2 items left.
        assertEquals("0 of 2 completed", footer.getText().toString());

        // The items survive reopening the list.
        ShoppingListDetailsActivity reopened = Robolectric.buildActivity(ShoppingListDetailsActivity.class, intent).setup().get();
        // The same intent gives the same key, so the items are read back from storage.
        final ListView again = (ListView) reopened.findViewById(android.R.id.list);
        StandIn.await(() -> items(again).equals(Arrays.asList("oat milk", "eggs")));
    }
}
