/*
 * Hosts a WebViewFragment for a URL passed in the intent and turns the fragment's outcome
 * callbacks into an activity result or a toast before finishing. The caller extra tags which flow
 * opened the page. It is handed to the fragment, carried back in the callback, and decides the
 * result code on completion and on Back. The action bar shows the given title, and its Up arrow
 * behaves as Back.
 */
package gr.mivilin.veropoulosskopia;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import gr.mivilin.veropoulosskopia.fragments.WebViewFragment;
import gr.mivilin.veropoulosskopia.utils.WebUrlConstants;

public class DetailsWebViewActivity extends ActionBarActivity implements WebViewFragment.OnWebViewFragmentInteractionListener {

    public static final String EXTRAS_URL = "url";
    public static final String EXTRAS_TITLE = "title";
    public static final String EXTRAS_NEEDS_TOKEN = "needsToken";
    public static final String EXTRAS_TOKEN = "token";
    public static final String EXTRAS_CALLER = "caller";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // supportRequestWindowFeature must come before setContentView. The progress spinner is
        // then hidden at start.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_details_web_view);
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        final String actionUrl = getIntent().getExtras().getString(EXTRAS_URL);
        final String token = getIntent().getExtras().getString(EXTRAS_TOKEN);
        final String title = getIntent().getExtras().getString(EXTRAS_TITLE);
        final String caller = getIntent().getExtras().getString(EXTRAS_CALLER);
        // needsToken defaults to false when absent; the other extras read as null.
        final boolean needsToken = getIntent().getExtras().getBoolean(EXTRAS_NEEDS_TOKEN,false);


        getSupportActionBar().setTitle(title != null ? title : "");

        // With no URL, no fragment is added and the container stays empty. On recreation the
        // restored fragment is reused rather than duplicated.
        if (savedInstanceState == null && actionUrl!=null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WebViewFragment.newInstance(actionUrl,needsToken,token,caller))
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



     protected void showDialog(DialogFragment f){
          f.show(this.getSupportFragmentManager(), "dialog");
    }


    @Override
    public void onWebViewFragmentInteraction(WebViewFragment.WebViewOperationCodes operationCode, String message, String caller) {
         // Each listed code ends with finish(); a code not handled here leaves the activity open.
         switch (operationCode){
             case OP_COMPLETED:
                 opCompletedActionLogic(caller);
                 finish();
                 break;
             case AUTHORIZATION_ERROR:
                 this.setResult(WebUrlConstants.RES_CODE_AUTH_ERROR);//signals unauthorized request
                 finish();
                 break;
             case PROCESS_ERROR:
                 message=message==null?"":message;
                 Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                 finish();
                 break;
         }


    }

    private void opCompletedActionLogic(final String caller) {
          // A Password caller gets RES_CODE_PASS_CHANGE and no toast. Any other caller, including
          // null, gets the success message for that caller.
          if (WebUrlConstants.ENTITY_FORGOT_PASSWORD.equalsIgnoreCase(caller)){
              this.setResult(WebUrlConstants.RES_CODE_PASS_CHANGE);
          }else{
              // runOnUiThread runs the toast at once if already on the UI thread and otherwise
              // posts it. The application context lets the toast outlive the activity that
              // finish() is about to close.
              runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      Toast.makeText(DetailsWebViewActivity.this.getApplicationContext(), WebUrlConstants.getMessageForSuccessInMicroSite(getApplicationContext(), caller), Toast.LENGTH_LONG).show();
                  }
              });

          }
    }

    @Override
    public void onBackPressed() {
        // Only the edit-account flow sets RES_CODE_EDIT_PROFILE on Back. setResult must come
        // before super.onBackPressed(), which finishes the activity and delivers the result. The
        // comparison ignores case, and a null caller never matches.
        if (WebUrlConstants.ENTITY_EDIT_ACCOUNT_INFO.equalsIgnoreCase(getIntent().getExtras().getString(EXTRAS_CALLER))) {
            this.setResult(WebUrlConstants.RES_CODE_EDIT_PROFILE);
        }
        super.onBackPressed();
    }
}
