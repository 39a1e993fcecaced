package gr.mivilin.veropoulosskopia;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.classes.User;
import gr.mivilin.veropoulosskopia.utils.DateFormatter;
import gr.mivilin.veropoulosskopia.utils.StylingUtils;

import java.util.Date;

/**
 * Drawer menu fragment. The host must be an AppCompatActivity with a support action bar and must
 * implement NavigationDrawerCallbacks. It must call setUp before toggle, loggedInUser or any
 * drawer open/close event.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Code of fragments
	 */
	public final static int LOGIN_CODE = 0;
	public final static int ACCOUNT_CODE = 1;
	public final static int BEROKARTA_CODE = 2;
	public final static int OFFERS_CODE = 3;
	public final static int SHOPS_CODE = 4;
	public final static int CONTACT_CODE = 5;
	public final static int ABOUT_CODE = 6;
	public final static int SHOPPING_LIST_CODE = 7;
	public final static int BAR_CODE = 8;

	/**
	 * preserve instances of fragment
	 */
	private int currentSelectedPosition;
	/**
	 * The drawer's view inside the activity, assigned only in setUp. DrawerLayout opens and closes
	 * it, and loggedInUser looks up its child views through it.
	 */
	private View mFragmentContainerView;
	private DrawerLayout mDrawerLayout;
	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * True only between onDrawerOpened and onDrawerClosed. setUp resets it to false.
	 */
	private boolean drawerOpened;
	
	public boolean getDrawerOpened(){
		return drawerOpened;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance does not run onCreate again when the activity is recreated. So the
		// -1 below applies only on first creation, and the selected position survives a rotation.
		setRetainInstance(true);
		// no drawer item is selected initially
		currentSelectedPosition = -1;
	}
	
	/**
	 * Called just before the Fragment displays its UI. When onCreateView() is
	 * called, you should instantiate the user interface of your Fragment and
	 * return the View that is created. If you return a View from here, you will
	 * later be called in onDestroyView() when the View is being removed.
	 * onActivityCreated(Bundle) will be called after this method, but before
	 * any saved state has been restored in to the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_menu, container, false);
	}
	/**
	 * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle)
	 * has returned, but before any saved state has been restored in to the
	 * view. This gives subclasses a chance to initialize themselves once they
	 * know their view hierarchy has been completely created. The fragment's
	 * view hierarchy is not however attached to its parent at this point.
	 */
	@Override
	public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		addOnClickListeners(view);
		// Re-applies the retained selection to the newly inflated views. With -1 nothing is
		// highlighted.
		enableSelectedPosition(currentSelectedPosition);
	}

	/**
	 * Adds the listeners for all buttons that are in used by drawer fragment.
	 * 
	 * @param view
	 *            Drawer Fragement's view.
	 */
	private void addOnClickListeners(View view) {
		view.findViewById(R.id.btnShopsMenuDrawer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(SHOPS_CODE);
					}
				});
		view.findViewById(R.id.btnContactMenuDrawer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(CONTACT_CODE);
					}
				});
		view.findViewById(R.id.btnLoginMenuDrawer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(LOGIN_CODE);
					}
				});
		view.findViewById(R.id.btnOffersMenuDrawer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(OFFERS_CODE);
					}
				});
		view.findViewById(R.id.btnBarcodeMenuDrawer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(BAR_CODE);
					}
				});
		view.findViewById(R.id.btnBerokartaMenuDrawer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(BEROKARTA_CODE);
					}
				});

		view.findViewById(R.id.btnAboutMenuDrawer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(ABOUT_CODE);
					}
				});
		view.findViewById(R.id.lytCartDrawer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cart area does not navigate or change the selection. It only asks
						// the host to refresh the user's points.
						mCallbacks.refreshUserPoints();
					}
				});
		view.findViewById(R.id.btnAccountMenuDrawer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(ACCOUNT_CODE);
					}
				});
		view.findViewById(R.id.btnAboutMenuDrawer).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectItem(ABOUT_CODE);
					}
				});
		view.findViewById(R.id.btnShoppingListMenuDrawer).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectItem(SHOPPING_LIST_CODE);
					}
				});
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId,
			DrawerLayout drawerLayout) {
		// The activity's layout must already be set, because the container is looked up in the
		// activity, not in this fragment's view.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), /*
																 * host Activity
																 */
		mDrawerLayout, /* DrawerLayout object */
		R.string.navigation_drawer_open, /*
										 * "open drawer" description for
										 * accessibility
										 */
		R.string.navigation_drawer_close /*
										 * "close drawer" description for
										 * accessibility
										 */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer events can arrive after the fragment has left its activity. getActivity
				// would then be null, so nothing is updated.
				if (!isAdded()) {
					return;
				}
				showSpecificContextActionBar();
				drawerOpened = false;
				getActivity().supportInvalidateOptionsMenu(); // calls
																// onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				showGlobalContextActionBar();
				drawerOpened = true;
				getActivity().supportInvalidateOptionsMenu(); // calls
																// onPrepareOptionsMenu()
			}
		};

		drawerOpened = false;
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		// Defer syncing the toggle state until the layout is ready.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// Without this listener the overridden onDrawerOpened/onDrawerClosed above never run, and
		// neither the title nor drawerOpened would change.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Opens or closes the navigation drawer.
	 */
	public void toggle() {
		if (mDrawerLayout.isDrawerOpen(mFragmentContainerView)) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		} else {
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}
	}

	/**
	 * Called from login just to show the user logged in. Shows the user's
	 * name, points and last update time, or the login button when there is
	 * no user.
	 * 
	 * @param user
	 *            the current user that logged in.
	 */
	public void loggedInUser(User user) {
		// A null user means logged out. The details area, account button, barcode button and
		// separator are hidden, and the login button is shown.
		if (user != null) {
			mFragmentContainerView.findViewById(R.id.lytLoggedDetails)
					.setVisibility(View.VISIBLE);
			mFragmentContainerView.findViewById(R.id.btnLoginMenuDrawer)
					.setVisibility(View.GONE);
			mFragmentContainerView.findViewById(R.id.btnAccountMenuDrawer)
					.setVisibility(View.VISIBLE);
			mFragmentContainerView.findViewById(R.id.btnBarcodeMenuDrawer)
			.setVisibility(View.VISIBLE);
			mFragmentContainerView.findViewById(R.id.firstSeperator)
					.setVisibility(View.VISIBLE);
			((TextView) mFragmentContainerView
					.findViewById(R.id.txtNavLoginName)).setText(user
					.getFirstName() + " " + user.getLastName());
			((TextView) mFragmentContainerView
					.findViewById(R.id.txtPointsIndicator)).setText(String
					.valueOf(user.getCurpoints()));
			setLastUpdateTime(user.getLastUpdated());
		} else {
			mFragmentContainerView.findViewById(R.id.lytLoggedDetails)
					.setVisibility(View.GONE);
			mFragmentContainerView.findViewById(R.id.btnLoginMenuDrawer)
					.setVisibility(View.VISIBLE);
			mFragmentContainerView.findViewById(R.id.btnAccountMenuDrawer)
					.setVisibility(View.GONE);
			mFragmentContainerView.findViewById(R.id.btnBarcodeMenuDrawer)
			.setVisibility(View.GONE);
			mFragmentContainerView.findViewById(R.id.firstSeperator)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the last update's formatted time to drawer menu.
	 * 
	 * @param datetime
	 *            The string representation of updated Server DateTime.
	 */
	private void setLastUpdateTime(String datetime) {
		if (mFragmentContainerView != null) {
			TextView lastUpdateTextView = (TextView) mFragmentContainerView
					.findViewById(R.id.txtLastUpdateTime);
			// The text stays hidden when the value is null or empty, or when it does not parse
			// with the server pattern. A parsed value is shown day-first as dd-MM-yyyy HH:mm:ss.
			if (StylingUtils.isNullOrEmpty(datetime)) {
				lastUpdateTextView.setVisibility(View.GONE);
			} else {
				lastUpdateTextView.setVisibility(View.VISIBLE);
				Date date = DateFormatter.convertStringToDate(datetime,
						DateFormatter.DB_FORMAT);
				if (date == null) {
					lastUpdateTextView.setVisibility(View.GONE);
				} else {
					String dateString = DateFormatter.convertDateToString(date,
							DateFormatter.MK_DATE_FORMAT);
					lastUpdateTextView.setText(getString(
							R.string.NavigationFragmentLastUpdate, dateString));
				}
			}
		}
	}

	/**
	 * Called when a specified item of drawer is pressed. Closes the drawer and
	 * replaces current fragment with new one.
	 * 
	 * @param position
	 *            the code of the pressed drawer item.
	 */
	public void selectItem(int position) {
		// The drawer closes before the host is asked, even if the host then declines the
		// selection.
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			boolean shouldSelectOption = mCallbacks
					.onNavigationDrawerItemSelected(position);
			// The highlight moves only when the host returns true. Otherwise the previous item
			// stays highlighted and the title stays unchanged.
			if (shouldSelectOption)
				enableSelectedPosition(position);
		}
	}

	/** Selects the specified position relative to fragment.
	 * <p>
	 * Deselects the previously selected drawer item so that the drawer
	 * reflects the current position.
	 * @param position
	 */
	private void enableSelectedPosition(int position) {
		// The old item must be deselected before currentSelectedPosition is overwritten. getView
		// must be non-null, which holds when this is called from onViewCreated or from a click in
		// this view.
		int id = getMenuDrawerIdByCode(currentSelectedPosition);
		if (id != -1)
			getView().findViewById(id).setSelected(false);

		id = getMenuDrawerIdByCode(position);
		// Stored even when the code has no button (-1), so showSpecificContextActionBar falls back
		// to the app name.
		currentSelectedPosition = position;
		if (id != -1)
			getView().findViewById(id).setSelected(true);
	}

	/**
	 * Gets the R.id (R.id.menuitemname from menuitemname.xml) of specified
	 * fragment.
	 * 
	 * @param code
	 *            fragment's code, the one that are declared at top in
	 *            NavigationDrawerFragment.class
	 * @return the R.id (R.id.menuitemname from menuitemname.xml) of specified
	 *         fragment.
	 */
	private int getMenuDrawerIdByCode(int code) {
		// Every code constant needs a case here and in getMenuDrawerTitleIdByCode. An unknown
		// code, including the initial -1, returns -1, and callers treat that as "no button to
		// highlight".
		int menuId;

		switch (code) {
		case LOGIN_CODE:
			menuId = R.id.btnLoginMenuDrawer;
			break;
		case ACCOUNT_CODE:
			menuId = R.id.btnAccountMenuDrawer;
			break;
		case BEROKARTA_CODE:
			menuId = R.id.btnBerokartaMenuDrawer;
			break;
		case OFFERS_CODE:
			menuId = R.id.btnOffersMenuDrawer;
			break;
		case SHOPS_CODE:
			menuId = R.id.btnShopsMenuDrawer;
			break;
		case CONTACT_CODE:
			menuId = R.id.btnContactMenuDrawer;
			break;
		case ABOUT_CODE:
			menuId = R.id.btnAboutMenuDrawer;
			break;
		case SHOPPING_LIST_CODE:
			menuId = R.id.btnShoppingListMenuDrawer;
			break;
		case BAR_CODE:
			menuId = R.id.btnBarcodeMenuDrawer;
			break;
		default:
			menuId = -1;
			break;
		}
		return menuId;
	}

	/**
	 * Gets the R.string (R.string.titlename from strings.xml) of specified
	 * fragment.
	 * 
	 * @param code
	 *            fragment's code, the one that are declared at top in
	 *            NavigationDrawerFragment.class
	 * @return the R.string (R.string.titlename from strings.xml) of specified
	 *         fragment.
	 */
	private int getMenuDrawerTitleIdByCode(int code) {
		int titleId;

		// With no match, including the initial -1, the title falls back to the app name.
		switch (code) {
		case LOGIN_CODE:
			titleId = R.string.LoginTextDrawer;
			break;
		case ACCOUNT_CODE:
			titleId = R.string.AccountText;
			break;
		case BEROKARTA_CODE:
			titleId = R.string.BerokartaText;
			break;
		case OFFERS_CODE:
			titleId = R.string.OffersText;
			break;
		case SHOPS_CODE:
			titleId = R.string.ShopsText;
			break;
		case CONTACT_CODE:
			titleId = R.string.ContactText;
			break;
		case ABOUT_CODE:
			titleId = R.string.AboutText;
			break;
		case SHOPPING_LIST_CODE:
			titleId = R.string.ShoppingListText;
			break;
		case BAR_CODE:
			titleId = R.string.BarcodeText;
			break;
		default:
			titleId = R.string.app_name_title;
			break;
		}
		return titleId;
	}

	/**
	 * Called when it's attached to Activity. <br/> {@link #mCallbacks} is the
	 * interface what we want drawer to callback:
	 * <li>Notify that a drawer item was selected</li>
	 * <li>Refresh the user's points</li>
	 * 
	 * @param activity
	 *            the fragment's parent. It must implement
	 *            {@link NavigationDrawerCallbacks}.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Rethrown with a message naming the required interface. The host must implement it
			// before attaching.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	/**
	 * Called when it's detached from Activity. <br/> Here we get rid of
	 * {@link #mCallbacks}.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that selectItem skips the host while the fragment is detached.
		mCallbacks = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Needs mDrawerToggle, which exists only after setUp.
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Displays in actionbar of {@link AppCompatActivity} the name of
	 * application. Indicates that DrawerMenu is open.
	 */
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.app_name_title);

	}

	/**
	 * Displays in actionbar of {@link AppCompatActivity} the name of selected
	 * menu drawer's fragment. Indicates that DrawerMenu is closed.
	 */
	public void showSpecificContextActionBar() {
		ActionBar actionBar = getActionBar();
		// The closed-drawer title follows the current selection code. For example, OFFERS_CODE
		// shows OffersText, and -1 shows the app name.
		actionBar.setTitle(getMenuDrawerTitleIdByCode(currentSelectedPosition));
	}

	/**
	 * Gets the ActionBar of parent .
	 * <p>
	 * The layout is depended on {@link AppCompatActivity}
	 * 
	 * @return the {@link ActionBar} of parent activity.
	 */
	private ActionBar getActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 * 
		 * @param position
		 *            the code of the selected drawer item.
		 * @return true if the new item that selected needs to be selected in
		 *         drawer menu.
		 */
		boolean onNavigationDrawerItemSelected(int position);
		void refreshUserPoints();
	}
}
