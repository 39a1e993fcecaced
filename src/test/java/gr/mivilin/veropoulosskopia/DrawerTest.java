/*
 * Checks MainActivity's navigation drawer. Sections that replace the fragment in R.id.container
 * change the action bar title and the highlighted drawer button. Items that open another activity
 * or the login fragment leave both unchanged. Further tests cover screens reached from the drawer:
 * the account page's intent carrying the stored token, refreshing the points from the cart area,
 * and the barcode screen with and without a barcode. Each test starts the app through StandIn,
 * stores a session first where a logged-in user is needed, and waits for asynchronous results with
 * StandIn.await.
 */
package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import gr.mivilin.veropoulosskopia.fragments.BarcodeFragment;
import gr.mivilin.veropoulosskopia.fragments.BerokartaFragment;
import gr.mivilin.veropoulosskopia.fragments.MapFragment;
import gr.mivilin.veropoulosskopia.fragments.OffersFragment;
import gr.mivilin.veropoulosskopia.fragments.ShoppingListChooserFragment;
import gr.mivilin.veropoulosskopia.utils.WebUrlConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The drawer's sections, refreshing the points, the barcode and about.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /**
     * The shown section is whatever fragment currently sits in R.id.container.
     */
    private static Fragment section(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void sectionsShownInPlaceMoveTitleAndHighlight() {
        MainActivity activity = StandIn.startApp();
        // The app opens on Offers, with a matching title.
        assertTrue(section(activity) instanceof OffersFragment);
        assertEquals("Offers", activity.getSupportActionBar().getTitle());

        // Each row holds a drawer button id, the fragment class it must show and the expected
        // title. Offers comes last, so the loop ends on the section the app started with.
        Object[][] sections = {
                {R.id.btnBerokartaMenuDrawer, BerokartaFragment.class, "Card info"},
                {R.id.btnShopsMenuDrawer, MapFragment.class, "Shops"},
                {R.id.btnShoppingListMenuDrawer, ShoppingListChooserFragment.class, "Shopping lists"},
                {R.id.btnOffersMenuDrawer, OffersFragment.class, "Offers"}};
        for (Object[] s : sections) {
            StandIn.choose(activity, (Integer) s[0]);
            assertEquals(s[1], section(activity).getClass());
            assertEquals(s[2], activity.getSupportActionBar().getTitle());
            assertTrue(activity.findViewById((Integer) s[0]).isSelected());
        }
        // Only the button chosen last stays selected: Card info, chosen first, has lost its
        // highlight.
        assertFalse(activity.findViewById(R.id.btnBerokartaMenuDrawer).isSelected());
    }

    @Test
    public void sectionsOpenedOverTheScreenKeepTheHighlight() {
        MainActivity activity = StandIn.startApp();
        ShadowActivity shadow = shadowOf(activity);

        // Contact starts DetailsWebViewActivity with ENTITY_CONTACT as caller, and About starts
        // AboutDetailsActivity. Neither one replaces the shown section.
        StandIn.choose(activity, R.id.btnContactMenuDrawer);
        Intent contact = shadow.getNextStartedActivity();
        assertEquals(DetailsWebViewActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(WebUrlConstants.ENTITY_CONTACT, contact.getStringExtra(DetailsWebViewActivity.EXTRAS_CALLER));

        StandIn.choose(activity, R.id.btnLoginMenuDrawer);
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("loginfragment") != null);

        StandIn.choose(activity, R.id.btnAboutMenuDrawer);
        Intent about = shadow.getNextStartedActivity();
        assertEquals(AboutDetailsActivity.class.getName(), about.getComponent().getClassName());

        // After contact, login and about, the highlight and the title are still those of Offers.
        assertTrue(activity.findViewById(R.id.btnOffersMenuDrawer).isSelected());
        assertFalse(activity.findViewById(R.id.btnContactMenuDrawer).isSelected());
        assertEquals("Offers", activity.getSupportActionBar().getTitle());

        // About shows its text under its title.
        AboutDetailsActivity aboutActivity = Robolectric.buildActivity(AboutDetailsActivity.class, about).setup().get();
        assertEquals("About", aboutActivity.getSupportActionBar().getTitle());
        WebView text = (WebView) aboutActivity.findViewById(R.id.txtPrivilegesText);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains(aboutActivity.getString(R.string.AboutInfoText)));
    }

    @Test
    public void accountPageGetsTheUsersToken() {
        // The token that the account page must receive is the one StandIn.storeSession returned.
        String token = StandIn.storeSession("maria", "maria123").getAccess_token();
        MainActivity activity = StandIn.startApp();
        StandIn.choose(activity, R.id.btnAccountMenuDrawer);
        // The account page is started for a result with REQ_CODE_ACCOUNT. It is flagged as needing
        // a token and given the stored one.
        ShadowActivity.IntentForResult account = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebUrlConstants.REQ_CODE_ACCOUNT, account.requestCode);
        assertTrue(account.intent.getBooleanExtra(DetailsWebViewActivity.EXTRAS_NEEDS_TOKEN, false));
        assertEquals(token, account.intent.getStringExtra(DetailsWebViewActivity.EXTRAS_TOKEN));
        assertEquals(WebUrlConstants.ENTITY_EDIT_ACCOUNT_INFO, account.intent.getStringExtra(DetailsWebViewActivity.EXTRAS_CALLER));
    }

    @Test
    public void cartAreaRefreshesThePoints() {
        StandIn.storeSession("maria", "maria123");
        MainActivity activity = StandIn.startApp();
        // Changes the points in the server's record for maria, so that a refresh shows a new
        // number. The finally block puts back 1250, so later tests that read her points are
        // unaffected.
        JsonObject maria = StandIn.server().getUser("maria");
        maria.addProperty("points", 1300);
        try {
            // Clicking the cart area makes the app fetch the points again. The test waits until
            // the indicator reads 1300.
            activity.findViewById(R.id.lytCartDrawer).performClick();
            final TextView points = (TextView) activity.findViewById(R.id.txtPointsIndicator);
            StandIn.await(() -> "1300".equals(points.getText().toString()));
        } finally {
            maria.addProperty("points", 1250);
        }
    }

    @Test
    public void barcodeIsDrawnAsWideAsItsBackground() {
        StandIn.storeSession("maria", "maria123");
        ActivityController<MainActivity> controller = StandIn.startAppController();
        final MainActivity activity = controller.get();
        StandIn.choose(activity, R.id.btnBarcodeMenuDrawer);
        assertTrue(section(activity) instanceof BarcodeFragment);
        final ImageView barcode = (ImageView) activity.findViewById(R.id.userBarcode);
        // The barcode drawable appears asynchronously, so the test waits for it before comparing
        // widths.
        StandIn.await(() -> barcode.getDrawable() != null);
        int backgroundWidth = activity.findViewById(R.id.barcodeBackground).getWidth();
        assertTrue(backgroundWidth > 0);
        // The bitmap is exactly as wide as the background view, and the text shown in place of a
        // barcode is GONE.
        assertEquals(backgroundWidth, ((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.userBarcodeTxt).getVisibility());

        // A new process, whose factory has not run yet, gets the barcode back from saved state.
        BarcodeFragment.newInstance(null);
        controller.recreate();
        final ImageView restored = (ImageView) controller.get().findViewById(R.id.userBarcode);
        StandIn.await(() -> restored.getDrawable() != null);
    }

    @Test
    public void userWithoutBarcodeSeesTheNoBarcodeText() {
        // For this user the screen shows the no-barcode text as VISIBLE and hides the image.
        StandIn.storeSession("ivan", "ivan123");
        MainActivity activity = StandIn.startApp();
        StandIn.choose(activity, R.id.btnBarcodeMenuDrawer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userBarcodeTxt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.userBarcode).getVisibility());
        assertNotNull(RuntimeEnvironment.getApplication());
    }
}
