/*
 * Drives DetailsWebViewActivity without a browser. Pages are built from the intents that
 * MainActivity or its login fragment start, or from ones made here, and the WebView client's
 * callbacks are called by hand with the URLs the card site would move to. Each test then reads
 * what the page did: the URL it loaded, whether it finished and with which result code, and the
 * toast it showed. Where a page was started for a result, that code is fed back to MainActivity
 * through receiveResult to check its reaction.
 */
package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import gr.mivilin.veropoulosskopia.managers.PreferencesManager;
import gr.mivilin.veropoulosskopia.utils.WebUrlConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The card site's pages in DetailsWebViewActivity and what they hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /**
     * On a guest start MainActivity shows the login fragment, so this waits for it by tag, taps
     * one of its links and returns the activity that the tap started for a result.
     */
    private static ShadowActivity.IntentForResult openFromLogin(MainActivity activity, int linkId) {
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("loginfragment") != null);
        activity.getSupportFragmentManager().findFragmentByTag("loginfragment").getView().findViewById(linkId).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Builds a page straight from its URL and caller extras, without going through MainActivity.
     */
    private static DetailsWebViewActivity openPage(String url, String caller) {
        Intent intent = new Intent()
                .putExtra(DetailsWebViewActivity.EXTRAS_URL, url)
                .putExtra(DetailsWebViewActivity.EXTRAS_CALLER, caller);
        return Robolectric.buildActivity(DetailsWebViewActivity.class, intent).setup().get();
    }

    private static WebView webViewOf(DetailsWebViewActivity page) {
        return (WebView) page.findViewById(R.id.webView);
    }

    @Test
    public void loginLinksLoadTheirPagesAndPasswordFlowReportsBack() {
        MainActivity activity = StandIn.startApp();
        int[] links = {R.id.txtForgetPasswordHelp, R.id.txtActivateButton, R.id.txtNewUserButton};
        String[] entities = {WebUrlConstants.ENTITY_FORGOT_PASSWORD, WebUrlConstants.ENTITY_ACTIVATE_USER, WebUrlConstants.ENTITY_REGISTER_USER};
        ShadowActivity.IntentForResult password = null;
        // The links and entities are paired by index. The login fragment stays up, so each pass
        // taps the next link on the same screen.
        for (int i = 0; i < links.length; i++) {
            ShadowActivity.IntentForResult started = openFromLogin(activity, links[i]);
            assertEquals(WebUrlConstants.REQ_CODE_LOGIN, started.requestCode);
            assertEquals(entities[i], started.intent.getStringExtra(DetailsWebViewActivity.EXTRAS_CALLER));
            DetailsWebViewActivity page = Robolectric.buildActivity(DetailsWebViewActivity.class, started.intent).setup().get();
            assertEquals(WebUrlConstants.getWebViewUrl(entities[i]), shadowOf(webViewOf(page)).getLastLoadedUrl());
            if (i == 0) {
                password = started;
            }
        }

        DetailsWebViewActivity page = Robolectric.buildActivity(DetailsWebViewActivity.class, password.intent).setup().get();
        WebView webView = webViewOf(page);
        // Stands for the site moving to its success page; the start of that load alone ends the
        // page.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, WebUrlConstants.getSuccessfulOperationUrl("Password"), null);
        assertTrue(page.isFinishing());
        assertEquals(WebUrlConstants.RES_CODE_PASS_CHANGE, shadowOf(page).getResultCode());
        // No result data is passed; the result code alone makes MainActivity show the
        // forgot-password toast.
        shadowOf(activity).receiveResult(password.intent, shadowOf(page).getResultCode(), null);
        assertEquals(activity.getString(R.string.LoginForgotPassword), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completedSignUpShowsItsMessage() {
        DetailsWebViewActivity page = openPage(WebUrlConstants.getWebViewUrl(WebUrlConstants.ENTITY_REGISTER_USER),
                WebUrlConstants.ENTITY_REGISTER_USER);
        WebView webView = webViewOf(page);
        // A true return means the page handles the success URL itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                WebUrlConstants.getSuccessfulOperationUrl(WebUrlConstants.ENTITY_REGISTER_USER)));
        // An await whose condition always holds runs the main looper once for 20 ms, which is
        // enough for the posted finish and toast to happen.
        StandIn.await(() -> true);
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.LoginRegisterSuccessful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactPageGetsTheLanguageAndPhoneLinksNeedAnApp() {
        DetailsWebViewActivity page = openPage(WebUrlConstants.getWebViewUrl(WebUrlConstants.ENTITY_CONTACT),
                WebUrlConstants.ENTITY_CONTACT);
        WebView webView = webViewOf(page);
        String contact = WebUrlConstants.MICROSITE_BASE_URL + WebUrlConstants.ENTITY_CONTACT;
        shadowOf(webView).getWebViewClient().onPageStarted(webView, contact, null);
        // Starting a load of the contact page without a language makes the page load it again with
        // lng added.
        assertEquals(contact + "?lng=en", shadowOf(webView).getLastLoadedUrl());

        // No app here takes a phone number.
        shadowOf(page.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+38923100100"));
        assertEquals(page.getString(R.string.BrochureLinkNoAppFound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountPageLogsOutOnLoginAndRefreshesPointsWhenLeft() {
        StandIn.storeSession("maria", "maria123");
        final MainActivity activity = StandIn.startApp();
        // Opens the account page as a user does; MainActivity starts it for a result.
        StandIn.choose(activity, R.id.btnAccountMenuDrawer);
        ShadowActivity.IntentForResult account = shadowOf(activity).getNextStartedActivityForResult();
        DetailsWebViewActivity page = Robolectric.buildActivity(DetailsWebViewActivity.class, account.intent).setup().get();
        // The account page is posted to the sign-in page with the token, not loaded.
        assertNull(shadowOf(webViewOf(page)).getLastLoadedUrl());

        JsonObject maria = StandIn.server().getUser("maria");
        // Raising the server's points for maria lets the refresh after leaving the page be told
        // apart from the start value.
        maria.addProperty("points", 1400);
        try {
            page.onBackPressed();
            assertEquals(WebUrlConstants.RES_CODE_EDIT_PROFILE, shadowOf(page).getResultCode());
            shadowOf(activity).receiveResult(account.intent, shadowOf(page).getResultCode(), null);
            final TextView points = (TextView) activity.findViewById(R.id.txtPointsIndicator);
            // The refresh is a web request whose reply is posted to the main looper, so the test
            // waits for the text.
            StandIn.await(() -> "1400".equals(points.getText().toString()));
        } finally {
            // The server is shared by every later test in the run, so maria's points go back to
            // 1250 even when an assertion fails.
            maria.addProperty("points", 1250);
        }

        page = Robolectric.buildActivity(DetailsWebViewActivity.class, account.intent).setup().get();
        WebView webView = webViewOf(page);
        // The error URL ends this page with the authorization error code. MainActivity then logs
        // out, drops the stored token and shows the login again.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, WebUrlConstants.getErrorInOperationUrl());
        assertEquals(WebUrlConstants.RES_CODE_AUTH_ERROR, shadowOf(page).getResultCode());
        shadowOf(activity).receiveResult(account.intent, shadowOf(page).getResultCode(), null);
        assertEquals(activity.getString(R.string.ToastMsgAuthorizationError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLoginMenuDrawer).getVisibility());
        assertNull(new PreferencesManager(activity).getAccessToken());
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("loginfragment") != null);
    }

    @Test
    public void signUpPageIsReloadedWithTheMobileNumber() throws Exception {
        String signUp = WebUrlConstants.MICROSITE_BASE_URL + WebUrlConstants.ENTITY_REGISTER_USER;
        DetailsWebViewActivity page = openPage(signUp, WebUrlConstants.ENTITY_REGISTER_USER);
        WebView webView = webViewOf(page);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, signUp, null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));

        // processHTML is called as the site's script would call the HTMLOUT interface; reflection
        // is used because the object is only known here as an Object.
        Object htmlOut = shadowOf(webView).getJavascriptInterface("HTMLOUT");
        Method processHtml = htmlOut.getClass().getMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        // With no HTML, no page with a number is loaded, and the last load stays a javascript:
        // URL.
        processHtml.invoke(htmlOut, (Object) null);
        StandIn.await(() -> true);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));

        processHtml.invoke(htmlOut, "070123456");
        StandIn.await(() -> true);
        // A reply holding the number reloads the sign-up page with mobile, webviewenabled and lng,
        // in that order.
        assertEquals(signUp + "?mobile=070123456&webviewenabled=true&lng=en", shadowOf(webView).getLastLoadedUrl());
    }
}
