package gr.mivilin.veropoulosskopia.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.classes.Shop;
import gr.mivilin.veropoulosskopia.managers.WebAPIManager;
import gr.mivilin.veropoulosskopia.utils.ErrorInformer;
import gr.mivilin.veropoulosskopia.utils.StylingUtils;
import gr.mivilin.veropoulosskopia.webservice.VeropoulosWebAPI;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The shops locator map. All the shops returned from the server are added as map markers. Please use the factory method
 * newInstance to create a new instance of this fragment.
 */
public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {
    /**
     * Zoom for the first camera placement around cameraCenter; the closer MAP_ZOOM_USER_LOCATION
     * is used once a device location fix arrives.
     */
    private static final int MAP_ZOOM_INITIAL = 7;
    private static final int MAP_ZOOM_USER_LOCATION = 11;

    /**
     * Fixed starting point for the camera, shown at MAP_ZOOM_INITIAL before any location fix is
     * known.
     */
    private final LatLng cameraCenter = new LatLng(41.6352575, 22.1430474);
    private List<Shop> shopsArray;
    private GoogleMap googleMap;
    private boolean isRefreshing;
    private boolean mIsLocationInitialized;
    private OnMapFragmentInteraction mListener;

    /**
     * Returning false lets the map still run its default my-location button behaviour; the toast
     * only tells the user there is no fix yet.
     */
    private final GoogleMap.OnMyLocationButtonClickListener mlocationButtonClickListener = new GoogleMap.OnMyLocationButtonClickListener() {
        @Override
        public boolean onMyLocationButtonClick() {
            if (googleMap != null && getActivity() != null) {
                Location location = googleMap.getMyLocation();
                if (location == null) {
                    Toast.makeText(getActivity(), getString(R.string.MapNoLocationFound), Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    };

    /**
     * Centres the camera on the first usable fix, then unregisters itself so later fixes don't
     * keep pulling the camera away from where the user has panned.
     */
    private final GoogleMap.OnMyLocationChangeListener mlocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        boolean isInitialized = false;

        @Override
        public void onMyLocationChange(Location location) {
            if (location != null) {
                LatLng myCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                if (googleMap != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLocation, MAP_ZOOM_USER_LOCATION));
                    isInitialized = true;
                }
            }

            // isInitialized is only set inside the googleMap null check, so googleMap is non-null
            // here.
            if (isInitialized) {
                googleMap.setOnMyLocationChangeListener(null);
            }
        }
    };

    /**
     * Required empty public constructor
     */
    public MapFragment() {
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment MapFragment.
     */
    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toggleOptionsMenu flips this flag rather than setting it, so each request must flip it
        // exactly once when it starts and once when its callback runs.
        isRefreshing = false;

        // Keeps this instance across configuration changes, so onCreate, and the map request
        // below, run only once for it.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // The map arrives asynchronously through onMapReady, in no fixed order relative to the
        // shops request started in onViewCreated.
        getMapAsync(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shops are fetched each time the view is created; markers are drawn in the callback if
        // googleMap has been set by then, else in onMapReady.
        getShops();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mapfragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        if (item.getItemId() == R.id.menuRefreshMapFragment) {
            getShops(); //The menu icon should be disabled, but just in case. Additionally, some kind of locking system should be in place.
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The refresh item is hidden while a request is running or the drawer is open. mListener
        // is set in onAttach and cleared only in onDetach.
        if (isRefreshing || mListener.isDrawerOpen()) {
            menu.findItem(R.id.menuRefreshMapFragment).setVisible(false);
        } else {
            menu.findItem(R.id.menuRefreshMapFragment).setVisible(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        init();
        // Shops that came before the map get their markers now.
        if (shopsArray != null) {
            addShopsToMap(googleMap);
        }
    }

    private void getShops() {
        VeropoulosWebAPI webAPI = WebAPIManager.getWebAPI();
        // Flips isRefreshing on and shows the progress indicator; success or failure flips it
        // back.
        toggleOptionsMenu();

        webAPI.getShops(new Callback<List<Shop>>() {
            @Override
            public void success(List<Shop> shops, Response response) {
                // The flag flips back even while the retained fragment is detached, e.g. during a
                // rotation. Callbacks can arrive after the fragment has been removed; isAdded()
                // guards getString(), getActivity() and map updates.
                toggleOptionsMenu();
                if (isAdded()) {
                    shopsArray = shops;
                    addShopsToMap(googleMap);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                toggleOptionsMenu();
                if (isAdded()) {
                    String errorMsg = ErrorInformer.getErrorMessageVerbose(getString(R.string.MapErrorRetrievingShops), error.getLocalizedMessage());
                    Toast.makeText(getActivity().getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again, so the refresh item follows the
     * new isRefreshing value.
     */
    private void toggleOptionsMenu() {
        isRefreshing = !isRefreshing;
        if (getActivity() != null) {
            if (isRefreshing) {
                ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
            } else {
                ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
            }
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * Sets the main map change properties (type, camera center, zoom level etc). It should be called when the main map is ready
     */
    public void init() {
        if (googleMap != null) {
            // Both location permissions must be granted before enabling the my-location layer.
            // Otherwise they are requested with request code 0 and the map is left unconfigured.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                // moveCamera jumps without animation for the initial view; only the later
                // user-location move animates.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraCenter, MAP_ZOOM_INITIAL));
                googleMap.setMyLocationEnabled(true);
                googleMap.setOnMyLocationChangeListener(mlocationChangeListener);
                googleMap.setOnMyLocationButtonClickListener(mlocationButtonClickListener);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            }
        }
    }

    private void addShopsToMap(GoogleMap map) {
        BitmapDescriptor bDesc;

        if (map != null) {
            // Clearing first makes a refresh replace the markers instead of stacking duplicates.
            map.clear();
            for (Shop shop : shopsArray) {
                // Gas station shops get the pin_multi icon; all others get pin_single.
                if (shop.isGasStation()) {
                    bDesc = BitmapDescriptorFactory.fromResource(R.drawable.pin_multi);
                } else {
                    bDesc = BitmapDescriptorFactory.fromResource(R.drawable.pin_single);
                }

                map.addMarker(new MarkerOptions()
                                .position(new LatLng(shop.getGeoLocation().getLatitude(), shop.getGeoLocation().getLongitude()))
                                .draggable(false)
                                .title(getMarkerInfo(R.string.MapMarkerTitle, shop.getAddress(), shop.getPostalCode()))
                                .snippet(getMarkerInfo(R.string.MapMarkerDescription, shop.getCity(), shop.getState(), shop.getPhone()))
                                .icon(bDesc)
                );
            }
        }
    }

    /**
     * Each argument is passed through StylingUtils.getEmptyTextForNull before formatting. The
     * varargs array is changed in place. The count must match the resource's placeholders: two for
     * the title, three for the snippet.
     */
    private String getMarkerInfo(@StringRes int res, Object ... params) {
        for (int i = 0, length = params.length; i < length; i++) {
            params[i] = StylingUtils.getEmptyTextForNull(params[i]);
        }

        return getString(res, params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnMapFragmentInteraction; onPrepareOptionsMenu
            // calls it.
            mListener = (OnMapFragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an interaction in this
     * fragment to be communicated to the activity and potentially other fragments contained in that activity.
     */
    public interface OnMapFragmentInteraction {
        /**
         * Asks the container activity whether the navigation drawer is open or not
         * @return true if the drawer is open, false otherwise
         */
        boolean isDrawerOpen();
    }

}
