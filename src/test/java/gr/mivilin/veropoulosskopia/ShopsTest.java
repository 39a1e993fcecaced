/*
 * Tests the shops map in MainActivity: one marker per shop, the refresh menu item that hides while
 * a request runs, shops arriving while the activity is recreated, and the location permission
 * flow. The map comes from the MapFragment in the container through getMapAsync, and the tests
 * read markers and the my-location flag back from that GoogleMap object. To catch the screen in
 * the middle of a request, one test points the webapi.url system property at a socket that never
 * answers, and another serves a reply that is held until the old activity is destroyed.
 */
package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sun.net.httpserver.HttpServer;

import gr.mivilin.veropoulosskopia.fragments.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The shops on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    /**
     * The fine and coarse location permissions, granted or reported together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() {
        StandIn.server();
    }

    private static GoogleMap mapOf(MainActivity activity) {
        // An array slot so the callback can hand back the map.
        final GoogleMap[] map = new GoogleMap[1];
        MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The callback may run later, so the map is waited for instead of read at once.
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        StandIn.await(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void mapShowsAMarkerPerShop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        MainActivity activity = StandIn.startApp();
        StandIn.choose(activity, R.id.btnShopsMenuDrawer);
        final GoogleMap map = mapOf(activity);
        // Shops load in the background, so the test waits until all three markers are drawn.
        StandIn.await(() -> map.getMarkers().size() == 3);

        List<MarkerOptions> markers = map.getMarkers();
        assertEquals("Partizanska 12, 1000", markers.get(0).getTitle());
        assertEquals("Skopje Centar, tel. +389 2 3100 100", markers.get(0).getSnippet());
        // The first shop gets the single pin and the second the multi pin.
        assertEquals(R.drawable.pin_single, markers.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.pin_multi, markers.get(1).getIcon().getResourceId());
        assertEquals(41.3444, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(21.5528, markers.get(1).getPosition().longitude, 1e-9);
        // Even with empty parts, the snippet keeps its ", tel. " text.
        assertEquals("Ohrid , tel. ", markers.get(2).getSnippet());
        // Permission was granted before the app started, so my-location is on.
        assertTrue(map.isMyLocationEnabled());

        // A map that becomes ready after the shops came gets their markers too.
        GoogleMap later = new GoogleMap();
        ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onMapReady(later);
        // The fragment keeps the shops it loaded, so a map passed to onMapReady later gets all
        // three markers at once.
        assertEquals(3, later.getMarkers().size());
    }

    @Test
    public void refreshIsHiddenWhileShopsLoadAndFetchesThemAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        final MainActivity activity = StandIn.startApp();
        StandIn.choose(activity, R.id.btnShopsMenuDrawer);
        final GoogleMap map = mapOf(activity);
        StandIn.await(() -> map.getMarkers().size() == 3);
        final MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.menuRefreshMapFragment);
        assertTrue(refresh.isVisible());

        // Saved so it can be restored after the test points the app at a silent server.
        String url = System.getProperty("webapi.url");
        // A server that takes the connection and never answers keeps the request running.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("webapi.url", "http://127.0.0.1:" + silent.getLocalPort());
            shadowOf(activity).clickMenuItem(R.id.menuRefreshMapFragment);
            // The refresh item hides as soon as the request starts.
            StandIn.await(() -> !shadowOf(activity).getOptionsMenu().findItem(R.id.menuRefreshMapFragment).isVisible());
        } finally {
            // Restored even when the wait fails.
            System.setProperty("webapi.url", url);
        }
        // Closing the socket ends the stalled request, and then the item shows again.
        StandIn.await(() -> shadowOf(activity).getOptionsMenu().findItem(R.id.menuRefreshMapFragment).isVisible());

        // Clearing the markers first shows that the next refresh, against the restored server,
        // draws them again.
        map.clear();
        shadowOf(activity).clickMenuItem(R.id.menuRefreshMapFragment);
        StandIn.await(() -> map.getMarkers().size() == 3);
    }

    /** Runs the main looper once the old activity is gone, before the new one takes the map. */
    private static class WhileTurning implements Application.ActivityLifecycleCallbacks {
        /**
         * The activity whose destruction releases the held reply.
         */
        private final Activity mOld;
        private final CountDownLatch mGone;

        WhileTurning(Activity old, CountDownLatch gone) {
            mOld = old;
            mGone = gone;
        }

        /**
         * Runs once the old activity is fully destroyed and before recreate builds the new one.
         */
        @Override
        public void onActivityPostDestroyed(Activity activity) {
            if (activity == mOld) {
                // Releasing the latch lets the held reply go out, so the looper run that follows
                // handles it before the new activity exists.
                mGone.countDown();
                StandIn.settle();
            }
        }

        /**
         * Empty bodies for the callbacks this test does not use.
         */
        public void onActivityCreated(Activity a, Bundle b) { }
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        public void onActivityDestroyed(Activity a) { }
    }

    @Test
    public void shopsThatComeWhileTheScreenTurnsLeaveRefreshShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The controller is kept so the activity can be recreated later.
        ActivityController<MainActivity> controller = StandIn.startAppController();
        StandIn.choose(controller.get(), R.id.btnShopsMenuDrawer);
        final GoogleMap map = mapOf(controller.get());
        StandIn.await(() -> map.getMarkers().size() == 3);

        // The refresh's reply comes once the old activity is gone.
        final CountDownLatch gone = new CountDownLatch(1);
        // The handler blocks on the latch until the old activity is destroyed, then answers with
        // an empty array.
        HttpServer server = StandIn.serve(exchange -> {
            StandIn.hold(gone);
            StandIn.reply(exchange, 200, "[]");
        });
        try {
            shadowOf(controller.get()).clickMenuItem(R.id.menuRefreshMapFragment);
            StandIn.server();
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new WhileTurning(controller.get(), gone));
            // recreate destroys the activity and builds a new one; the callback above lets the
            // reply land in between.
            controller.recreate();
        } finally {
            server.stop(0);
        }
        final MainActivity turned = controller.get();
        // After the turn, the refresh item must be shown again and the map obtained before the
        // turn must still hold three markers.
        StandIn.await(() -> map.getMarkers().size() == 3
                && shadowOf(turned).getOptionsMenu().findItem(R.id.menuRefreshMapFragment).isVisible());
    }

    @Test
    public void withoutPermissionItIsAskedForAndGrantingSetsUpTheMap() {
        // No permission is granted in this test.
        MainActivity activity = StandIn.startApp();
        StandIn.choose(activity, R.id.btnShopsMenuDrawer);
        GoogleMap map = mapOf(activity);
        // Fine location is the first permission requested.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(map.isMyLocationEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The result is delivered directly, with request code 0 and both permissions granted.
        activity.onRequestPermissionsResult(0, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The same map object turns my-location on once the grant arrives.
        assertTrue(map.isMyLocationEnabled());
    }
}
