/*
 * Tests the offers screen that MainActivity opens on: its three tabs, the list they fill,
 * pull-to-refresh, the empty-state text and the brochure link. setUp starts the app against
 * StandIn's server and keeps the activity and its list. A load is checked by waiting until the
 * adapter holds the expected count and the first item's image URL contains a tab-specific prefix,
 * which is how each tab's data is told apart. Tests that point the app elsewhere, through the
 * webapi.url system property or StandIn.serve, restore the usual setting in a finally block.
 */
package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gr.mivilin.veropoulosskopia.classes.Product_new;
import gr.mivilin.veropoulosskopia.utils.WebUrlConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The offers' tabs, pull-to-refresh, the error text, and the brochure.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    private MainActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() {
        StandIn.server();
        mActivity = StandIn.startApp();
        mList = (ListView) mActivity.findViewById(R.id.lstOffers);
    }

    /**
     * Clicks tab 0, 1 or 2 of the offers tab strip. The list then loads asynchronously, so callers
     * follow this with a wait.
     */
    private void selectTab(int position) {
        ((ViewGroup) mActivity.findViewById(R.id.tabsOffers)).getChildAt(position).performClick();
    }

    /**
     * Done when the list holds count items and the first item's image URL contains /images/
     * followed by imagePrefix. For example, tab 2 gives "members" with 2 items.
     */
    private void awaitOffers(final String imagePrefix, final int count) {
        StandIn.await(() -> mList.getAdapter().getCount() == count
                && ((Product_new) mList.getAdapter().getItem(0)).getImageUrl().contains("/images/" + imagePrefix));
    }

    @Test
    public void tabsLoadTheirOffersWithImages() {
        // Tab 0 is shown first and loads two offers. Waiting for the first row's drawable shows
        // that the images are fetched as well.
        awaitOffers("three_day", 2);
        StandIn.await(() -> mList.getChildCount() > 0
                && ((ImageView) mList.getChildAt(0).findViewById(R.id.imgProductImageNew)).getDrawable() != null);
        // The brochure button is VISIBLE only on tab 1.
        assertEquals(View.GONE, mActivity.findViewById(R.id.btnOffersSeeBrochure).getVisibility());

        selectTab(1);
        awaitOffers("leaflet", 1);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.btnOffersSeeBrochure).getVisibility());

        selectTab(2);
        awaitOffers("members", 2);
        assertEquals(View.GONE, mActivity.findViewById(R.id.btnOffersSeeBrochure).getVisibility());
    }

    @Test
    public void onlyTheLastChosenTabFillsTheList() {
        awaitOffers("three_day", 2);
        // Tabs 1 and 2 are chosen back to back. After the members list arrives and all work
        // settles, the count is still 2, so tab 1's one-item reply neither replaced nor added to
        // it.
        selectTab(1);
        selectTab(2);
        awaitOffers("members", 2);
        StandIn.settle();
        assertEquals(2, mList.getAdapter().getCount());
    }

    @Test
    public void pullingDownLoadsTheShownTabAgain() {
        selectTab(2);
        awaitOffers("members", 2);
        // Kept so the reloaded first item can be told apart from the old one by identity.
        final Object before = mList.getAdapter().getItem(0);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) mActivity.findViewById(R.id.swipeContainer);
        // Dispatches a downward drag from y 10 to y 400 in steps of 20 and then releases it, which
        // the layout takes as a pull to refresh.
        long down = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(swipe.isRefreshing());
        // The layout calls its listener when its spinner's animation ends, which needs frames
        // that Robolectric does not draw; the test calls it as the layout does.
        ((SwipeRefreshLayout.OnRefreshListener) mActivity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // Done when the list again has two items and its first item is a new object.
        StandIn.await(() -> mList.getAdapter().getCount() == 2 && mList.getAdapter().getItem(0) != before);
        assertFalse(swipe.isRefreshing());
        assertNotSame(before, mList.getAdapter().getItem(0));
        assertTrue(((Product_new) mList.getAdapter().getItem(0)).getImageUrl().contains("members"));
    }

    @Test
    public void withoutServerTheListShowsTheProblemAndWithoutOffersTheWaitEnds() {
        // The property is saved so the finally block can restore it, while the app is pointed at
        // an address with no server.
        String url = System.getProperty("webapi.url");
        System.setProperty("webapi.url", "http://127.0.0.1:1");
        final TextView empty = (TextView) mActivity.findViewById(R.id.txtOffersEmpty);
        try {
            selectTab(1);
            // A failed load puts UpdatingListViewProblem in the empty text and leaves the list
            // empty.
            StandIn.await(() -> mActivity.getString(R.string.UpdatingListViewProblem).equals(empty.getText().toString()));
            assertEquals(0, mList.getAdapter().getCount());
        } finally {
            System.setProperty("webapi.url", url);
        }

        // Against a server that answers with an empty array, the progress bar goes away, the empty
        // text stays blank and the list stays empty.
        HttpServer server = StandIn.serve(exchange -> StandIn.reply(exchange, 200, "[]"));
        try {
            selectTab(2);
            StandIn.await(() -> mActivity.findViewById(R.id.pgrOffers).getVisibility() == View.GONE);
            assertEquals("", empty.getText().toString());
            assertEquals(0, mList.getAdapter().getCount());
        } finally {
            server.stop(0);
            StandIn.server();
        }
    }

    @Test
    public void brochureOpensTheViewerAndHandsOtherLinksOn() {
        selectTab(1);
        mActivity.findViewById(R.id.btnOffersSeeBrochure).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebUrlConstants.ENTITY_BROCHURE, intent.getStringExtra(DetailsWebViewActivity.EXTRAS_CALLER));

        // Builds the web page from the same intent the brochure button sent.
        DetailsWebViewActivity page = Robolectric.buildActivity(DetailsWebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        // The brochure is loaded through the viewer prefix joined with the PDF link.
        String viewer = WebUrlConstants.GOOGLE_DOCS_PREFIX + WebUrlConstants.PDF_DOWNLOAD_LINK;
        assertEquals(viewer, shadowOf(webView).getLastLoadedUrl());

        // A link within the viewer URL stays in the WebView (false). Any other link is handed to
        // an ACTION_VIEW intent carrying that URL (true).
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, viewer + "#page=2"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/a.pdf"));
        Intent other = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://elsewhere.example/a.pdf", other.getDataString());
    }
}
