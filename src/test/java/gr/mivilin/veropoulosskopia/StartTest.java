package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import gr.mivilin.marerapushnotificationslib.Config;
import gr.mivilin.marerapushnotificationslib.GcmRegistrationService;
import gr.mivilin.veropoulosskopia.classes.User;
import gr.mivilin.veropoulosskopia.managers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start as a guest and with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    @Test
    public void guestStartShowsLoginButtonOnlyAndStartsPushRegistration() {
        Robolectric.buildActivity(SplashActivity.class).create();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("userkey"));
        // The splash also starts the GCM registration service; each getNext call takes the next
        // recorded start off its queue.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), registration.getComponent().getClassName());
        assertEquals(Config.ACTION_GCMREGISTRATION, registration.getAction());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLoginMenuDrawer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnAccountMenuDrawer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnBarcodeMenuDrawer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lytLoggedDetails).getVisibility());
    }

    @Test
    public void expiredOrUnreadableStoredTokenStartsAsGuest() {
        // Two bad values: a past date in slashed form, and a date in a form the splash cannot
        // read; both must lead to a guest start.
        for (String expires : new String[]{"01/01/2020 10:00:00", "2030-01-01T10:00:00"}) {
            new PreferencesManager(RuntimeEnvironment.getApplication()).getEditor()
                    .putString(PreferencesManager.ACCESS_TOKEN, "old")
                    .putString(PreferencesManager.ACCESS_TOKEN_EXPIRES, expires)
                    .apply();
            // A fresh splash is made for each value; the first pass's intent has already been
            // taken off the queue, so the check reads this pass's start.
            Robolectric.buildActivity(SplashActivity.class).create();
            Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertFalse(main.hasExtra("userkey"));
        }
    }

    @Test
    public void validStoredTokenStartsLoggedInWithPointsAndBarcode() {
        StandIn.storeSession("maria", "maria123");
        MainActivity activity = StandIn.startApp();

        User user = (User) activity.getIntent().getSerializableExtra("userkey");
        assertEquals(1250, user.getCurpoints());
        assertEquals("2000012345678", user.getBarcode());
        assertEquals("Maria Petrova", ((TextView) activity.findViewById(R.id.txtNavLoginName)).getText().toString());
        // Points are shown as the bare number, with no grouping.
        assertEquals("1250", ((TextView) activity.findViewById(R.id.txtPointsIndicator)).getText().toString());
        // The whole string is compared, so a change in the label or in the time pattern fails
        // here.
        assertEquals("Last update: 01-12-2026 09:30:00",
                ((TextView) activity.findViewById(R.id.txtLastUpdateTime)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btnLoginMenuDrawer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBarcodeMenuDrawer).getVisibility());
        // A logged-in start does not land on the login.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loginfragment"));
    }
}
