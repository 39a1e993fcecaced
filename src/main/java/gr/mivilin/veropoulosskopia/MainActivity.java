/*
 * Routes each drawer item to a section fragment in R.id.container, a dialog, or another activity.
 * Pages on the card site open through openWebPage, and their results come back by result code to
 * onActivityResult. The shared state is mUser: onLoginSuccess sets it, logOut clears it, and
 * refreshUserPoints updates its fields in place. Each of these pushes the user to the drawer
 * through loggedInUser. The access token and its expiry are written to PreferencesManager at login
 * and removed at logout. Callbacks from the section fragments and dialogs reach the fragment in
 * the container only when it is of the expected type.
 */
package gr.mivilin.veropoulosskopia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import gr.mivilin.veropoulosskopia.classes.User;
import gr.mivilin.veropoulosskopia.fragments.BarcodeFragment;
import gr.mivilin.veropoulosskopia.fragments.BerokartaFragment;
import gr.mivilin.veropoulosskopia.fragments.LoginFragment;
import gr.mivilin.veropoulosskopia.fragments.MapFragment;
import gr.mivilin.veropoulosskopia.fragments.MissingCardFragment;
import gr.mivilin.veropoulosskopia.fragments.OffersFragment;
import gr.mivilin.veropoulosskopia.fragments.ShoppingListChooserFragment;
import gr.mivilin.veropoulosskopia.fragments.dialog.GeneralDialogNeutralFragment;
import gr.mivilin.veropoulosskopia.fragments.dialog.ShoppingListNewListDialogFragment;
import gr.mivilin.veropoulosskopia.managers.PreferencesManager;
import gr.mivilin.veropoulosskopia.managers.WebAPIManager;
import gr.mivilin.veropoulosskopia.utils.MapUtilities;
import gr.mivilin.veropoulosskopia.utils.WebUrlConstants;

import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The main screen: the drawer and, in R.id.container, the section chosen in it. The logged-in
 * user comes in the "userkey" extra; without it the screen starts logged out.
 */
public class MainActivity extends ActionBarActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        LoginFragment.OnLoginFragmentInteractionListener,
        BerokartaFragment.OnBerokartaFragmentInteractionListener,
        MissingCardFragment.OnMissingCardFragmentInteractionListener,
        OffersFragment.OnOffersFragmentInteractionListener,
        MapFragment.OnMapFragmentInteraction,
        ShoppingListChooserFragment.OnShoppingListChooserFragmentInteractionListener,
        ShoppingListNewListDialogFragment.EditNewListInputDialogListener,
        BarcodeFragment.OnBarcodeFragmentInteractionListener {

    /**
     * The User is Serializable, so it travels whole in this intent extra.
     */
    public static final String EXTRAS_USER = "userkey";

    /**
     * Found in the layout in onCreate. Each change of user is passed to it through loggedInUser,
     * so the drawer follows mUser.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Null means logged out. It comes from the intent extra, is replaced by onLoginSuccess and is
     * cleared by logOut.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getSerializableExtra returns null when the extra is absent, so a start without it is
        // logged out.
        mUser = (User) getIntent().getSerializableExtra(EXTRAS_USER);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        mNavigationDrawerFragment.loggedInUser(mUser);

        // Runs only on a fresh start. After re-creation the fragment manager restores the shown
        // section and any open dialog, and selecting offers again would replace them.
        if (savedInstanceState == null) {
            mNavigationDrawerFragment.selectItem(NavigationDrawerFragment.OFFERS_CODE);
            // The drawer is closed, so no close event sets the section's title.
            mNavigationDrawerFragment.showSpecificContextActionBar();
            PreferencesManager preferencesManager = new PreferencesManager(this);
            // A guest's first start lands on the login.
            if (mUser == null && !preferencesManager.isLandingPageShown()) {
                // The flag is written before the login is shown, so the landing login appears once
                // even if the dialog is dismissed. apply writes to disk in the background.
                preferencesManager.getEditor().putBoolean(PreferencesManager.LANDING_PAGE_SHOWN, true).apply();
                showLogin();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's home button; it opens or closes the drawer here.
        if (item.getItemId() == android.R.id.home) {
            mNavigationDrawerFragment.toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when a section fragment was put in the container. Items that open a dialog
     * or another activity return false. So does SHOPS when the Play services check fails: the &&
     * stops before MapFragment is created.
     */
    @Override
    public boolean onNavigationDrawerItemSelected(int position) {
        switch (position) {
            case NavigationDrawerFragment.BEROKARTA_CODE:
                return showSection(BerokartaFragment.newInstance());
            case NavigationDrawerFragment.OFFERS_CODE:
                return showSection(OffersFragment.newInstance());
            case NavigationDrawerFragment.SHOPS_CODE:
                return MapUtilities.checkGooglePlayServicesAvailable(this) && showSection(MapFragment.newInstance());
            case NavigationDrawerFragment.SHOPPING_LIST_CODE:
                return showSection(ShoppingListChooserFragment.newInstance());
            case NavigationDrawerFragment.BAR_CODE:
                // The current user is passed as is, and may be null for a guest.
                return showSection(BarcodeFragment.newInstance(mUser));
            case NavigationDrawerFragment.LOGIN_CODE:
                showLogin();
                break;
            case NavigationDrawerFragment.ACCOUNT_CODE:
                // Only the account page gets its own request code; contact passes 0.
                // onActivityResult switches on the result code alone, so the request code does not
                // change how a result is handled.
                openWebPage(WebUrlConstants.ENTITY_EDIT_ACCOUNT_INFO, R.string.AccountText, WebUrlConstants.REQ_CODE_ACCOUNT);
                break;
            case NavigationDrawerFragment.CONTACT_CODE:
                openWebPage(WebUrlConstants.ENTITY_CONTACT, R.string.ContactText, 0);
                break;
            case NavigationDrawerFragment.ABOUT_CODE:
                Intent about = new Intent(this, AboutDetailsActivity.class);
                about.putExtra(AboutDetailsActivity.EXTRAS_TITLE, getString(R.string.AboutText));
                about.putExtra(AboutDetailsActivity.EXTRAS_CONTENT_RECOURCE_ID, R.string.AboutInfoText);
                startActivity(about);
                break;
        }
        return false;
    }

    private boolean showSection(Fragment fragment) {
        // replace removes whatever section was in the container. commit runs later, so
        // findFragmentById can still return the old fragment until it does.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }

    private void showDialog(DialogFragment dialogFragment, String tag) {
        dialogFragment.show(getSupportFragmentManager(), tag);
    }

    private void showLogin() {
        showDialog(LoginFragment.newInstance(), LoginFragment.FRAGMENT_TAG);
    }

    /**
     * Opens a card-site page in DetailsWebViewActivity; the entity is the caller. The account
     * page is opened with the user's token.
     */
    private void openWebPage(String entity, int titleId, int requestCode) {
        // Only the account page needs the token. For example, ENTITY_CONTACT gives false and no
        // token extra.
        boolean needsToken = WebUrlConstants.ENTITY_EDIT_ACCOUNT_INFO.equals(entity);
        Intent intent = new Intent(this, DetailsWebViewActivity.class);
        intent.putExtra(DetailsWebViewActivity.EXTRAS_URL, WebUrlConstants.getWebViewUrl(entity));
        intent.putExtra(DetailsWebViewActivity.EXTRAS_TITLE, getString(titleId));
        intent.putExtra(DetailsWebViewActivity.EXTRAS_CALLER, entity);
        intent.putExtra(DetailsWebViewActivity.EXTRAS_NEEDS_TOKEN, needsToken);
        // A logged-out user still gets the needs-token flag, but no token.
        if (needsToken && mUser != null) {
            intent.putExtra(DetailsWebViewActivity.EXTRAS_TOKEN, mUser.getAccess_token());
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three codes below act. Any other result, such as a cancelled page, changes
        // nothing.
        switch (resultCode) {
            case WebUrlConstants.RES_CODE_AUTH_ERROR:
                // The user is logged out before the login opens, so the drawer already shows the
                // guest state.
                logOut();
                Toast.makeText(this, WebUrlConstants.getMessageForErrorInMicroSite(this, null), Toast.LENGTH_LONG).show();
                showLogin();
                break;
            case WebUrlConstants.RES_CODE_PASS_CHANGE:
                // The password-change result shows the forgot-password success message.
                Toast.makeText(this, WebUrlConstants.getMessageForSuccessInMicroSite(this, WebUrlConstants.ENTITY_FORGOT_PASSWORD), Toast.LENGTH_LONG).show();
                break;
            case WebUrlConstants.RES_CODE_EDIT_PROFILE:
                // After a profile edit, the points and names are fetched again from the server.
                refreshUserPoints();
                break;
        }
    }

    /**
     * MapFragment asks for the location permission; once it is granted the map is set up.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment in the container is checked. Only the first grant result is read, and
        // an empty array, which an interrupted request gives, is skipped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof MapFragment && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((MapFragment) fragment).init();
        }
    }

    private void logOut() {
        // Clears the user in memory and the stored token and expiry. Other preferences, such as
        // the landing flag, stay.
        mUser = null;
        new PreferencesManager(this).getEditor()
                .remove(PreferencesManager.ACCESS_TOKEN)
                .remove(PreferencesManager.ACCESS_TOKEN_EXPIRES)
                .apply();
        mNavigationDrawerFragment.loggedInUser(null);
    }

    @Override
    public void refreshUserPoints() {
        // Logged out, there is no token to ask with.
        if (mUser == null) {
            return;
        }
        // The request is asynchronous; getFormattedToken builds the header value from the raw
        // token.
        WebAPIManager.getWebAPI().getProfileDetails(WebAPIManager.getFormattedToken(mUser.getAccess_token()), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // Checked again because the user may log out before the reply arrives. Only
                // points, names and last update are copied; the token and expiry stay as they
                // were.
                if (mUser != null) {
                    mUser.setCurpoints(user.getCurpoints());
                    mUser.setFirstName(user.getFirstName());
                    mUser.setLastName(user.getLastName());
                    mUser.setLastUpdated(user.getLastUpdated());
                    mNavigationDrawerFragment.loggedInUser(mUser);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the shown points stay as they were. String.valueOf turns a null
                // message into the text "null".
                Log.w("Refresh points", String.valueOf(error.getMessage()));
            }
        });
    }

    @Override
    public void onLoginFragmentInteraction(LoginFragment.LoginCodes loginCode) {
        // All three open with REQ_CODE_LOGIN and the login title. Any other code is ignored.
        switch (loginCode) {
            case FORGET_PASSWORD:
                openWebPage(WebUrlConstants.ENTITY_FORGOT_PASSWORD, R.string.LoginTextDrawer, WebUrlConstants.REQ_CODE_LOGIN);
                break;
            case ACTIVATE:
                openWebPage(WebUrlConstants.ENTITY_ACTIVATE_USER, R.string.LoginTextDrawer, WebUrlConstants.REQ_CODE_LOGIN);
                break;
            case NEW_USER:
                openWebPage(WebUrlConstants.ENTITY_REGISTER_USER, R.string.LoginTextDrawer, WebUrlConstants.REQ_CODE_LOGIN);
                break;
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        // Set before the drawer and the card section are told, so isUserLoggedIn already answers
        // true.
        mUser = user;
        // Stored so that the next start is logged in.
        new PreferencesManager(this).getEditor()
                .putString(PreferencesManager.ACCESS_TOKEN, user.getAccess_token())
                .putString(PreferencesManager.ACCESS_TOKEN_EXPIRES, user.getExpires())
                .apply();
        mNavigationDrawerFragment.loggedInUser(user);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // If the card section is shown, its footer is disabled once the user is logged in.
        if (fragment instanceof BerokartaFragment) {
            ((BerokartaFragment) fragment).disableFooter();
        }
    }

    @Override
    public boolean isUserLoggedIn() {
        return mUser != null;
    }

    @Override
    public void onBerokartaFragmentInteraction(int selectedTabType) {
        // The FAQ_CODE tab opens the missing-card dialog for a logged-in user and the login for a
        // guest. Any other tab opens registration.
        if (selectedTabType == BerokartaFragment.FAQ_CODE) {
            if (isUserLoggedIn()) {
                showDialog(MissingCardFragment.newInstance(), MissingCardFragment.FRAGMENT_TAG);
            } else {
                showLogin();
            }
        } else {
            openWebPage(WebUrlConstants.ENTITY_REGISTER_USER, R.string.BerokartaText, WebUrlConstants.REQ_CODE_LOGIN);
        }
    }

    @Override
    public void onMissingCardFragmentInteraction(boolean isKeyRingLost, boolean isCardLost) {
        // The flags go in the order isCardLost, then isKeyRingLost, the reverse of this method's
        // parameters.
        WebAPIManager.getWebAPI().requestLostCard(WebAPIManager.getFormattedToken(mUser.getAccess_token()),
                isCardLost, isKeyRingLost, new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        // Both outcomes show a one-button dialog under the same tag, differing
                        // only in the message.
                        showDialog(GeneralDialogNeutralFragment.newInstance(getString(R.string.MissingCardRequestSent), getString(R.string.OKText)), "dialog");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showDialog(GeneralDialogNeutralFragment.newInstance(getString(R.string.MissingCardRequestFailed), getString(R.string.OKText)), "dialog");
                    }
                });
    }

    @Override
    public void onBrochureButtonClicked() {
        Intent intent = new Intent(this, DetailsWebViewActivity.class);
        // The PDF link is wrapped by loadWithGoogleDocs before the web view loads it. No result is
        // asked for.
        intent.putExtra(DetailsWebViewActivity.EXTRAS_URL, WebUrlConstants.loadWithGoogleDocs(WebUrlConstants.PDF_DOWNLOAD_LINK));
        intent.putExtra(DetailsWebViewActivity.EXTRAS_TITLE, getString(R.string.PaperOffersText));
        intent.putExtra(DetailsWebViewActivity.EXTRAS_CALLER, WebUrlConstants.ENTITY_BROCHURE);
        startActivity(intent);
    }

    @Override
    public boolean isDrawerOpen() {
        return mNavigationDrawerFragment.getDrawerOpened();
    }

    @Override
    public void onShoppingListChooserFragmentListSelectedAction(String id, String title) {
        // The list id goes under EXTRAS_CONTENT_RESOURCE_ID.
        Intent intent = new Intent(this, ShoppingListDetailsActivity.class);
        intent.putExtra(ShoppingListDetailsActivity.EXTRAS_TITLE, title);
        intent.putExtra(ShoppingListDetailsActivity.EXTRAS_CONTENT_RESOURCE_ID, id);
        startActivity(intent);
    }

    @Override
    public void onShoppingListChooserFragmentEditListAction(String id, String title) {
        // An edit keeps the list's id, so its items stay keyed to it.
        showDialog(ShoppingListNewListDialogFragment.newInstance(id, title), "shoppinglist_dialog");
    }

    @Override
    public void onShoppingListChooserFragmentAddListAction(String title) {
        // A new list gets a random UUID as its id, which then keys its items.
        showDialog(ShoppingListNewListDialogFragment.newInstance(UUID.randomUUID().toString(), title), "shoppinglist_dialog");
    }

    @Override
    public void onDialogPositiveClick(String id, String text, int type) {
        // The dialog's result is applied only while the list chooser is still in the container;
        // otherwise it is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ShoppingListChooserFragment) {
            // ADD_ITEM adds a list. Any other type edits the list with this id.
            if (type == ShoppingListNewListDialogFragment.ADD_ITEM) {
                ((ShoppingListChooserFragment) fragment).addNewListItem(id, text);
            } else {
                ((ShoppingListChooserFragment) fragment).editListItem(id, text);
            }
        }
    }

    @Override
    public void onBarcodeFragmentInteraction() {
        // nothing to do here
    }
}
