/*
 * Exercises the login fragment that MainActivity shows a guest, against StandIn's server or a
 * one-off HttpServer from StandIn.serve. setUp starts the app through a controller so a test can
 * recreate the activity; afterwards mActivity must be read from the controller again. logIn fills
 * in the fragment's two fields and clicks its button. The await helpers wait either for the
 * logged-in name or for a non-progress alert with a given message. A test that installs its own
 * server stops it in a finally block and calls StandIn.server() again, so later steps run against
 * the usual server.
 */
package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gr.mivilin.marerapushnotificationslib.HelperMethods;
import gr.mivilin.veropoulosskopia.managers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The login dialog, which a guest's first start lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The controller is kept so a test can recreate the activity; mActivity is then refreshed from
     * it.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        StandIn.server();
        mController = StandIn.startAppController();
        mActivity = mController.get();
    }

    private void logIn(String username, String password) {
        // The fragment is found by tag on every call, so the method works on the current
        // activity's fragment.
        View login = mActivity.getSupportFragmentManager().findFragmentByTag("loginfragment").getView();
        ((EditText) login.findViewById(R.id.edtLoginUsername)).setText(username);
        ((EditText) login.findViewById(R.id.edtLoginPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private void awaitLoggedIn() {
        final TextView name = (TextView) mActivity.findViewById(R.id.txtNavLoginName);
        // The drawer's name text showing maria's full name is taken as the sign that the login has
        // finished.
        StandIn.await(() -> "Maria Petrova".equals(name.getText().toString()));
    }

    private static void awaitMessage(final String message) {
        StandIn.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is also an AlertDialog, so it is skipped. The wait continues until
            // the latest dialog is a real message dialog with exactly this text.
            return dialog != null && !(dialog instanceof ProgressDialog)
                    && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
    }

    @Test
    public void loginShowsUserAndStoresSession() {
        logIn("maria", "maria123");
        awaitLoggedIn();

        // After login the drawer shows 1250 points and hides its login button. The login fragment
        // is removed, and the contact id, barcode and access token are stored.
        assertEquals("1250", ((TextView) mActivity.findViewById(R.id.txtPointsIndicator)).getText().toString());
        assertEquals(View.GONE, mActivity.findViewById(R.id.btnLoginMenuDrawer).getVisibility());
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("loginfragment"));
        assertEquals("c0a8f1e2-0001-4c5e-9a1b-000000000001", HelperMethods.retrieveContactIdFromPrefs(mActivity));
        assertEquals("2000012345678", HelperMethods.retrieveBarcodeFromPrefs(mActivity));
        assertNotNull(new PreferencesManager(mActivity).getAccessToken());

        // The next start is logged in.
        Robolectric.buildActivity(SplashActivity.class).create();
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().hasExtra("userkey"));
    }

    @Test
    public void emptyFieldShowsDialogAndSendsNothing() {
        // The password is only spaces, which the app treats as empty.
        logIn("maria", "  ");
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(mActivity.getString(R.string.LoginNoUserPwdEntered),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No ProgressDialog was ever shown, which is how the test checks that nothing was sent.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog);
        }
    }

    @Test
    public void rejectedLoginsShowTheServersReason() {
        // Each row holds a username, a password and the message expected for the reason the server
        // gives.
        String[][] cases = {
                {"nobody", "x", mActivity.getString(R.string.LoginFailedUserNotFound)},
                {"maria", "wrong", mActivity.getString(R.string.LoginFailedWrongPassword)},
                {"locked", "locked123", mActivity.getString(R.string.LoginFailedUserLocked)}};
        for (final String[] c : cases) {
            logIn(c[0], c[1]);
            awaitMessage(c[2]);
        }

        // A rejection that names no reason gets the general message.
        HttpServer server = StandIn.serve(exchange -> StandIn.reply(exchange, 400, "{\"error\":\"invalid_grant\"}"));
        try {
            logIn("maria", "maria123");
            awaitMessage(mActivity.getString(R.string.LoginFailed));
        } finally {
            server.stop(0);
            StandIn.server();
        }
        // No access token is stored after any of the rejections.
        assertTrue(new PreferencesManager(mActivity).getAccessToken() == null);
    }

    @Test
    public void aReplyAfterTheScreenTurnedIsDroppedAndLoginWorksAgain() {
        // The turned latch is released once the activity has been recreated, and requests counts
        // the calls this server receives.
        final CountDownLatch turned = new CountDownLatch(1);
        final AtomicInteger requests = new AtomicInteger();
        // The token comes at once; the profile only once the screen has turned.
        HttpServer server = StandIn.serve(exchange -> {
            if (requests.incrementAndGet() > 1) {
                StandIn.hold(turned);
            }
            // Every reply is the same JSON with a token and a contact id, whatever was asked.
            StandIn.reply(exchange, 200, "{\"access_token\":\"t\",\"contactId\":\"c\"}");
        });
        try {
            logIn("maria", "maria123");
            // A second request means the app has asked for more after the token, and that reply is
            // now being held.
            StandIn.await(() -> requests.get() == 2);
            // The activity is recreated while the reply is held. The latch is then released and
            // the app is allowed to settle, so the late reply arrives at the new activity.
            mController.recreate();
            mActivity = mController.get();
            turned.countDown();
            StandIn.settle();
        } finally {
            server.stop(0);
            StandIn.server();
        }
        // The reply that came after recreation left no contact id stored.
        assertEquals("", HelperMethods.retrieveContactIdFromPrefs(mActivity));

        // A new login on the recreated activity, now against the usual server, still succeeds.
        logIn("maria", "maria123");
        awaitLoggedIn();
    }
}
