package gr.mivilin.veropoulosskopia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the stand-in server, then the app as a user would, with
 * Robolectric as its host. It prints what the main screen shows and saves a screenshot under
 * target/. No part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // server() also sets the web API and push URLs, so it has to run before the splash makes
        // any request.
        System.out.println("Stand-in server: " + StandIn.server().getBaseUrl());
        Robolectric.buildActivity(SplashActivity.class).create();
        // Robolectric records the started activity instead of launching it, so MainActivity is
        // built from that intent to get the splash's extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final ListView offers = (ListView) main.findViewById(R.id.lstOffers);
        StandIn.await(() -> offers.getAdapter().getCount() > 0);
        // A filled adapter does not yet mean laid-out rows or a loaded image; Picasso sets the
        // drawable later, on the main looper.
        StandIn.await(() -> offers.getChildCount() > 0
                && ((ImageView) offers.getChildAt(0).findViewById(R.id.imgProductImageNew)).getDrawable() != null);

        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        System.out.println("Drawer open: " + main.isDrawerOpen());
        // Hidden items are printed too, marked as such, so a guest start and a logged-in start can
        // be told apart from the output.
        for (int id : new int[]{R.id.btnLoginMenuDrawer, R.id.btnAccountMenuDrawer, R.id.btnBerokartaMenuDrawer,
                R.id.btnOffersMenuDrawer, R.id.btnShopsMenuDrawer, R.id.btnShoppingListMenuDrawer,
                R.id.btnBarcodeMenuDrawer, R.id.btnContactMenuDrawer, R.id.btnAboutMenuDrawer}) {
            TextView button = (TextView) main.findViewById(id);
            System.out.println("Drawer item: " + button.getText()
                    + (button.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                    + (button.isSelected() ? " (selected)" : ""));
        }
        System.out.println("Offers shown: " + offers.getAdapter().getCount());
        System.out.println("Login dialog shown: "
                + (main.getSupportFragmentManager().findFragmentByTag("loginfragment") != null));

        // Lets Picasso's fade-in finish before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target/ folder must already exist, because FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
