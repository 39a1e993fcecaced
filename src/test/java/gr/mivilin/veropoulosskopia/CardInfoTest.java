/*
 * Drives MainActivity's card info section under Robolectric. Each test starts the app through
 * StandIn and opens the section from the drawer. It then clicks the section's tabs and footer
 * button and reads back the WebView text, the started intents, the alert dialogs and the requests
 * StandIn's server recorded. The helpers find the section as whatever fragment sits in
 * R.id.container, so they look it up again after a tab change or a recreated activity. Tests log
 * in either by storing a session before the app starts or by filling in the login fragment, and
 * they wait for asynchronous results with StandIn.await.
 */
package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import gr.mivilin.veropoulosskopia.utils.WebUrlConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The card info tabs and the lost-card form.
 */
@RunWith(RobolectricTestRunner.class)
public class CardInfoTest {

    /**
     * Runs StandIn.server() before each test, before any activity is started.
     */
    @Before
    public void setUp() {
        StandIn.server();
    }

    /**
     * The card section is the fragment in R.id.container. It is looked up on every call, so the
     * result is the current instance after recreation.
     */
    private static View card(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /**
     * Clicks the tab strip child at position: 0 is General, 1 is Privileges and 2 is FAQ, as the
     * texts checked in the first test show. It then calls StandIn.await with a condition that
     * holds at once before the caller inspects the screen.
     */
    private static void selectTab(MainActivity activity, int position) {
        ((ViewGroup) card(activity).findViewById(R.id.tabsBerokarta)).getChildAt(position).performClick();
        StandIn.await(() -> true);
    }

    /**
     * Returns the HTML last passed to the text WebView through loadDataWithBaseURL. Checks
     * therefore use contains rather than equality, because the string resource is only part of
     * that data.
     */
    private static String shownText(MainActivity activity) {
        WebView text = (WebView) card(activity).findViewById(R.id.txtPrivilegesText);
        return shadowOf(text).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void guestSeesTheTextsAndTheIssueCardButton() {
        MainActivity activity = StandIn.startApp();
        StandIn.choose(activity, R.id.btnBerokartaMenuDrawer);
        int[] texts = {R.string.GeneralInfoText, R.string.PrivilegesInfoText, R.string.FAQInfoText};
        int[] buttons = {R.string.BerokartaIssueCardBtn, R.string.BerokartaIssueCardBtn, R.string.MissingCardText};
        // For a guest, every tab shows its text and a VISIBLE footer: issue card on tabs 0 and 1,
        // missing card on tab 2.
        for (int tab = 0; tab < 3; tab++) {
            selectTab(activity, tab);
            assertTrue(shownText(activity).contains(activity.getString(texts[tab])));
            Button footer = (Button) card(activity).findViewById(R.id.btnFooter);
            assertEquals(View.VISIBLE, footer.getVisibility());
            assertEquals(activity.getString(buttons[tab]), footer.getText().toString());
        }

        selectTab(activity, 0);
        // On tab 0 the footer starts the registration page, which the caller extra names as
        // ENTITY_REGISTER_USER.
        card(activity).findViewById(R.id.btnFooter).performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebUrlConstants.ENTITY_REGISTER_USER, signUp.getStringExtra(DetailsWebViewActivity.EXTRAS_CALLER));

        // A guest's missing-card button leads to the login.
        selectTab(activity, 2);
        card(activity).findViewById(R.id.btnFooter).performClick();
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("loginfragment") != null);

        // Logging in while the General tab is shown hides its issue-card button.
        selectTab(activity, 0);
        // The login fragment opened from the FAQ footer is still there over the card section, so
        // it is found by its tag.
        View login = activity.getSupportFragmentManager().findFragmentByTag("loginfragment").getView();
        ((EditText) login.findViewById(R.id.edtLoginUsername)).setText("maria");
        ((EditText) login.findViewById(R.id.edtLoginPassword)).setText("maria123");
        login.findViewById(R.id.btnLogin).performClick();
        StandIn.await(() -> activity.isUserLoggedIn());
        // Once the login succeeds, the footer on tab 0 is GONE, the same as for a user who starts
        // logged in.
        assertEquals(View.GONE, card(activity).findViewById(R.id.btnFooter).getVisibility());
    }

    @Test
    public void aTurnedScreenKeepsTheTabsAndTheButton() {
        // The test name treats controller.recreate as a turned screen. The activity must be read
        // from controller.get() again afterwards, because the earlier instance is destroyed.
        ActivityController<MainActivity> controller = StandIn.startAppController();
        StandIn.choose(controller.get(), R.id.btnBerokartaMenuDrawer);
        controller.recreate();
        final MainActivity activity = controller.get();
        // Waits until the recreated section has its text view. It then checks that there are still
        // three tabs and that the General text is shown again.
        StandIn.await(() -> card(activity).findViewById(R.id.txtPrivilegesText) != null);
        assertEquals(3, ((ViewGroup) card(activity).findViewById(R.id.tabsBerokarta)).getChildCount());
        assertTrue(shownText(activity).contains(activity.getString(R.string.GeneralInfoText)));
        // The recreated footer must still start the registration page.
        card(activity).findViewById(R.id.btnFooter).performClick();
        assertEquals(WebUrlConstants.ENTITY_REGISTER_USER,
                shadowOf(activity).getNextStartedActivity().getStringExtra(DetailsWebViewActivity.EXTRAS_CALLER));
        selectTab(activity, 2);
        assertTrue(shownText(activity).contains(activity.getString(R.string.FAQInfoText)));
    }

    /**
     * Clicks the footer, which is shown only on the FAQ tab for a logged-in user. It waits until
     * the fragment tagged missingcardfragment exists and has a view, then returns that view. The
     * test opens the form anew for each request it sends.
     */
    private static View openMissingCardForm(final MainActivity activity) {
        card(activity).findViewById(R.id.btnFooter).performClick();
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("missingcardfragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("missingcardfragment").getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("missingcardfragment").getView();
    }

    @Test
    public void loggedInUserSendsLostCardRequests() {
        // Storing the session before startApp makes the app start already logged in, so no login
        // screen is involved.
        StandIn.storeSession("maria", "maria123");
        final MainActivity activity = StandIn.startApp();
        StandIn.choose(activity, R.id.btnBerokartaMenuDrawer);
        // A logged-in user sees no footer on tabs 0 and 1, only on tab 2.
        assertEquals(View.GONE, card(activity).findViewById(R.id.btnFooter).getVisibility());
        selectTab(activity, 1);
        assertEquals(View.GONE, card(activity).findViewById(R.id.btnFooter).getVisibility());
        selectTab(activity, 2);
        assertEquals(View.VISIBLE, card(activity).findViewById(R.id.btnFooter).getVisibility());

        // Request counts are taken relative to those already recorded, so the test does not depend
        // on the server's list starting empty.
        final int before = StandIn.server().getLostCardRequests().size();
        View form = openMissingCardForm(activity);
        // Submitting with nothing ticked shows MissingCardNothingSelected and sends nothing, as
        // the unchanged count confirms.
        form.findViewById(R.id.btnMissingCardSubmit).performClick();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.MissingCardNothingSelected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(before, StandIn.server().getLostCardRequests().size());

        // The checkbox's state is read through isSelected after the click.
        form.findViewById(R.id.chkMissingCardCard).performClick();
        assertTrue(form.findViewById(R.id.chkMissingCardCard).isSelected());
        form.findViewById(R.id.btnMissingCardSubmit).performClick();
        StandIn.await(() -> StandIn.server().getLostCardRequests().size() == before + 1);

        form = openMissingCardForm(activity);
        // The fresh form starts with nothing ticked, so one click on each box selects both the
        // card and the keyring.
        form.findViewById(R.id.chkMissingCardCard).performClick();
        form.findViewById(R.id.chkMissingCardKeyring).performClick();
        form.findViewById(R.id.btnMissingCardSubmit).performClick();
        StandIn.await(() -> StandIn.server().getLostCardRequests().size() == before + 2);

        // Each recorded body carries the username and the Card and KeyRing booleans. The first
        // request is card only, and the second has both.
        List<JsonObject> requests = StandIn.server().getLostCardRequests();
        assertEquals("maria", requests.get(before).get("username").getAsString());
        assertTrue(requests.get(before).get("Card").getAsBoolean());
        assertTrue(!requests.get(before).get("KeyRing").getAsBoolean());
        assertTrue(requests.get(before + 1).get("Card").getAsBoolean());
        assertTrue(requests.get(before + 1).get("KeyRing").getAsBoolean());
        // The confirmation message is awaited rather than asserted, because it may appear after
        // the server has recorded the request.
        StandIn.await(() -> activity.getString(R.string.MissingCardRequestSent)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
