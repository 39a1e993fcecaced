/*
 * Shows an about-page fragment and takes its content resource id and action-bar title from the
 * starting intent's extras. The Up arrow acts as Back.
 */
package gr.mivilin.veropoulosskopia;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import gr.mivilin.veropoulosskopia.fragments.AboutDetailsFragment;

public class AboutDetailsActivity extends ActionBarActivity {

    public static final String EXTRAS_TITLE = "title";
    public static final String EXTRAS_CONTENT_RECOURCE_ID = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The intent must carry extras, since getExtras() is dereferenced directly. A missing
        // content id reads as 0 and a missing title becomes empty below.
        final String title = getIntent().getExtras().getString(EXTRAS_TITLE);
        final int contentId = getIntent().getExtras().getInt(EXTRAS_CONTENT_RECOURCE_ID);


        getSupportActionBar().setTitle(title != null ? title : "");

        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the existing fragment and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AboutDetailsFragment.newInstance(contentId))
                    .commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


}
