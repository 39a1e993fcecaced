package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void guestStartShowsLoginButtonOnly() {
        Robolectric.buildActivity(SplashActivity.class).create();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("userkey"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLoginMenuDrawer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnAccountMenuDrawer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnBarcodeMenuDrawer).getVisibility());
    }
}
