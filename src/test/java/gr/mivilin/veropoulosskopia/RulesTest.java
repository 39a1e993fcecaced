/*
 * Checks, one rule per test, the helpers and screen details the app depends on: URL escaping and
 * blank checks, protocol stripping, lists kept by TinyDB, the one-day registration window, the
 * round trip of date text, how saved shopping list lines are parsed and numbered, and when the
 * drawer hides its last update time. Each test seeds state through the same helpers or preferences
 * the app uses and reads the result back, with no server reply involved.
 */
package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gr.mivilin.marerapushnotificationslib.Config;
import gr.mivilin.marerapushnotificationslib.HelperMethods;
import gr.mivilin.veropoulosskopia.classes.User;
import gr.mivilin.veropoulosskopia.utils.DateFormatter;
import gr.mivilin.veropoulosskopia.utils.StringUtils;
import gr.mivilin.veropoulosskopia.utils.TinyDB;
import gr.mivilin.veropoulosskopia.utils.UrlProtocolStripper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The rules that the screens rest on: URL escaping, stored lists, the registration window, the
 * token's expiry, saved shopping list lines and the drawer's last update.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void urlsAreEscapedOnlyWhereTheyMustBe() {
        // Only the space and the non-ASCII letter are escaped, the letter as its two UTF-8 bytes;
        // the scheme, port, query separators, fragment and the %20 already present stay as they
        // are.
        assertEquals("http://127.0.0.1:8080/images/a%20b/%C3%BC.png?x=1&y=%20#top",
                StringUtils.stringByAddingPercentEscapesUsingEncoding("http://127.0.0.1:8080/images/a b/ü.png?x=1&y=%20#top"));
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank(" \t"));
        assertFalse(StringUtils.isBlank(" a "));
        // The scheme is matched without regard to case and removed together with its slashes; the
        // ftp case shows that other schemes are kept.
        assertEquals("docs.example/gview?url=x", UrlProtocolStripper.stripProtocol("HTTPS://docs.example/gview?url=x"));
        assertEquals("docs.example/x", UrlProtocolStripper.stripProtocol("http://docs.example/x"));
        assertEquals("ftp://docs.example/x", UrlProtocolStripper.stripProtocol("ftp://docs.example/x"));
    }

    @Test
    public void storedListsComeBackWholeAndCanBeRemoved() {
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        // A key that was never stored reads back as an empty list.
        assertTrue(db.getList("missing").isEmpty());
        // The entries hold commas, quotes, an empty string and the low-quote separator used in
        // shopping list lines, so the round trip shows that none of these splits or drops an
        // entry.
        ArrayList<String> entries = new ArrayList<>(Arrays.asList("1‚milk, 2 l‚@", "", "2‚\"eggs\"‚%"));
        db.putList("list", entries);
        // A new TinyDB instance reads what the first one wrote, so the list is stored and not just
        // held in memory.
        assertEquals(entries, new TinyDB(RuntimeEnvironment.getApplication()).getList("list"));
        db.remove("list");
        assertTrue(db.getList("list").isEmpty());
    }

    @Test
    public void registrationExpiresAfterACalendarDay() {
        Context context = RuntimeEnvironment.getApplication();
        // With no registration time stored, the window counts as elapsed.
        assertTrue(HelperMethods.hasRegistrationWindowElapsed(context));
        Calendar registered = Calendar.getInstance();
        // 23 hours back is within the day, so no registration is due; moving a further 2 hours
        // back, to 25 hours, passes it.
        registered.add(Calendar.HOUR, -23);
        context.getSharedPreferences(Config.PREFERENCESNAME, Context.MODE_PRIVATE).edit()
                .putLong(Config.PROPERTY_REGISTERED_TS, registered.getTimeInMillis()).commit();
        assertFalse(HelperMethods.hasRegistrationWindowElapsed(context));
        registered.add(Calendar.HOUR, -2);
        context.getSharedPreferences(Config.PREFERENCESNAME, Context.MODE_PRIVATE).edit()
                .putLong(Config.PROPERTY_REGISTERED_TS, registered.getTimeInMillis()).commit();
        assertTrue(HelperMethods.hasRegistrationWindowElapsed(context));
    }

    @Test
    public void tokenExpiryKeepsItsHour() {
        Calendar noon = Calendar.getInstance();
        // The hour is read in 24-hour form, so 12:30 parses to hour 12.
        noon.setTime(DateFormatter.convertStringToDate("17/12/2026 12:30:00"));
        assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
        Date evening = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 17, 45, 0).getTime();
        // An evening time, 17:45, must come back unchanged after formatting and parsing.
        assertEquals(evening, DateFormatter.convertStringToDate(DateFormatter.convertDateToString(evening)));
    }

    @Test
    public void malformedSavedItemsAreSkippedAndNewIdsStayAboveLoadedOnes() {
        // Of the four lines, one has an id that is not a number and one has four parts instead of
        // three, so only the bread and milk lines are loaded.
        new TinyDB(RuntimeEnvironment.getApplication()).putList("list-2",
                new ArrayList<>(Arrays.asList("x‚bad id‚%", "1‚too‚many‚parts", "7‚bread‚@", "3‚milk‚%")));
        Intent intent = new Intent()
                .putExtra(ShoppingListDetailsActivity.EXTRAS_TITLE, "Saved")
                .putExtra(ShoppingListDetailsActivity.EXTRAS_CONTENT_RESOURCE_ID, "list-2");
        ShoppingListDetailsActivity activity = Robolectric.buildActivity(ShoppingListDetailsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Three rows: the two loaded items plus the add row at the end.
        StandIn.await(() -> list.getAdapter().getCount() == 3);
        // One of the two loaded items carries the completed mark.
        assertEquals("1 of 2 completed",
                ((TextView) activity.findViewById(R.id.txtShoppingListDetailsCompletedItemsFooter)).getText().toString());

        // The highest loaded id is 7, not the last one loaded (3), so the added item gets id 8.
        activity.onDialogPositiveClick(2, "eggs", 0);
        // The skipped lines are not written back, so the saved list holds three lines once the new
        // item is stored.
        StandIn.await(() -> new TinyDB(activity).getList("list-2").size() == 3);
        assertEquals(Arrays.asList("7‚bread‚@", "3‚milk‚%", "8‚eggs‚%"), new TinyDB(activity).getList("list-2"));
    }

    @Test
    public void lastUpdateIsHiddenWhenMissingOrUnreadable() {
        // A missing value, the literal text "null" and a date with no time part are each
        // unreadable as a last update.
        for (String lastUpdated : new String[]{null, "null", "01/12/2026"}) {
            User user = new User();
            user.setFirstName("Maria");
            user.setLastName("Petrova");
            user.setLastUpdated(lastUpdated);
            // A fresh MainActivity is built for each value, and the user is handed over in the
            // "userkey" extra.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userkey", user)).setup().get();
            assertEquals(View.GONE, activity.findViewById(R.id.txtLastUpdateTime).getVisibility());
        }
    }
}
