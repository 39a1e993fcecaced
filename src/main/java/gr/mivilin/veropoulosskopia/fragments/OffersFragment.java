/*
 * Shows the store's offers in a list with three tabs, each mapped to an offer type code that is
 * sent to the web API. Picking a tab or swiping to refresh calls getProductsNew, which clears the
 * list, marks the wait in the empty view and starts a request. Only the reply to the most recent
 * request fills the adapter, because each call bumps a shared counter. The brochure button shows
 * only on the brochure tab, and its clicks go to the attached activity through the listener
 * interface.
 */
package gr.mivilin.veropoulosskopia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.adapters.OffersAdapter;
import gr.mivilin.veropoulosskopia.adapters.OffersAdapter_new;
import gr.mivilin.veropoulosskopia.classes.Product;
import gr.mivilin.veropoulosskopia.classes.Product_new;
import gr.mivilin.veropoulosskopia.managers.WebAPIManager;
import gr.mivilin.veropoulosskopia.superclasses.ExtendedFragment;
import gr.mivilin.veropoulosskopia.views.Tab;
import gr.mivilin.veropoulosskopia.views.TabsView;
import gr.mivilin.veropoulosskopia.views.TabsWithDividersView;
import gr.mivilin.veropoulosskopia.webservice.VeropoulosWebAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass. Use the {@link OffersFragment#newInstance} factory method to create an instance of
 * this fragment.
 */
public class OffersFragment extends ExtendedFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Type codes sent as the request's type argument; tab positions 0, 1 and 2 map to 1, 2 and 3.
     */
    public static final int THREE_DAY_CODE = 1;
    public static final int BROCHURE_CODE = 2;
    public static final int FOR_MEMBERS_CODE = 3;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OffersAdapter adapter;
    private OffersAdapter_new adapter_new;
    private ListView listView;
    /**
     * Type of the selected tab, kept so a swipe refresh reloads the same category.
     */
    private int mType;
    private TabsWithDividersView tabsView;
    /**
     * Tab labels; their count sets both the tab limit and how many tabs addTabs creates.
     */
    private String[] names;
    private OnOffersFragmentInteractionListener mListener;
    /**
     * Counts the offers requests. Only the latest one's reply is used, so a reply for a tab left
     * or a refresh started before it does not reach the list.
     */
    private int mOffersRequestCount;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment OffersFragment.
     */
    public static OffersFragment newInstance() {
        OffersFragment fragment = new OffersFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The labels must exist before addTabs, which reads names.length and builds one tab per
        // label.
        names = new String[]{getString(R.string.ThreeDaysOffersText), getString(R.string.PaperOffersText), getString(R.string.ForMembersOffersText)};
        addTabs(view);
        tabsView.selectTab(0);
        initialiseListView(view);

        view.findViewById(R.id.btnOffersSeeBrochure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBrochureButtonClicked();
            }
        });

        ((TextView) view.findViewById(R.id.txtSeeBrochure)).setText(Html.fromHtml(getString(R.string.SeeTheBrochureText)));

        // Matches the first tab selected above, so the first load is the three-day offers.
        mType = THREE_DAY_CODE;
        getProductsNew(mType);
    }
    private synchronized void getProducts(int type){
        showProgress();
        adapter.clear();
        adapter.notifyDataSetChanged();

        VeropoulosWebAPI webAPI = WebAPIManager.getWebAPI();

        webAPI.getOffers(type, new Callback<List<Product>>() {
            @Override
            public void success(List<Product> productList, Response response) {
                hideSwipeProgress();
                adapter.addAll(productList);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            @Override
            public void failure(RetrofitError error) {
                hideSwipeProgress();
                if (error.getMessage() != null) {
                    Log.w("Refresh Offers List", error.getMessage());
                }
                showErrorMessage();
            }
        });
    }
    /**
     * Clears the list first so the empty view shows the wait text while loading. synchronized
     * covers only starting the request; the callbacks run later, and only the latest request's
     * reply is used.
     */
    private synchronized void getProductsNew(int type){
        showProgress();
        adapter_new.clear();
        adapter_new.notifyDataSetChanged();

        VeropoulosWebAPI webAPI = WebAPIManager.getWebAPI();
        // Each call takes the next number, and the callbacks keep it. For example, a brochure tab
        // request gets 1 and a refresh right after gets 2; if reply 1 comes last, 1 != 2 and it is
        // dropped.
        final int request = ++mOffersRequestCount;

        webAPI.getOffersNew(type, new Callback<List<Product_new>>() {
            @Override
            public void success(List<Product_new> productList, Response response) {
                // A stale reply changes neither the spinners nor the list, so a newer request
                // still in flight keeps its progress state.
                if (request == mOffersRequestCount) {
                    hideSwipeProgress();
                    // An empty reply leaves the empty view shown, so the wait ends there too.
                    hideProgress();
                    // The list was cleared when this request started, so after this it holds only
                    // this reply's products.
                    adapter_new.addAll(productList);
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // On failure the progress bar is hidden by showErrorMessage, which also puts the
                // error text in place of the wait text.
                if (request == mOffersRequestCount) {
                    hideSwipeProgress();
                    if (error.getMessage() != null) {
                        Log.w("Refresh Offers List", error.getMessage());
                    }
                    showErrorMessage();
                }
            }
        });
    }
    private void initialiseListView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        initSwipeOptions();
        //instantiate the customized offers adapter
        adapter_new = new OffersAdapter_new(getActivity(), new ArrayList<Product_new>());
        // The list shows items through this wrapper, so listView.getAdapter() returns the wrapper,
        // and notifications go to it rather than to adapter_new.
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter_new);
        listView = (ListView) view.findViewById(R.id.lstOffers);
        // Shown whenever the adapter has no items; since each fetch clears the list first, it is
        // where the wait and error texts appear.
        listView.setEmptyView(view.findViewById(R.id.lytOffersEmpty));
        // The animation adapter needs the list view it animates, so it is handed the list before
        // becoming its adapter.
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);
    }
    private void initSwipeOptions() {
        // Swipe gestures call onRefresh, which reloads the current tab's type.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Scheme colors for animation
        mSwipeRefreshLayout.setColorSchemeResources(R.color.RedColor, R.color.LightGreyColor, R.color.holo_red_light, R.color.holo_blue_dark);
    }
    public void showSwipeProgress() {
        // The layout is only found in initialiseListView, so the field stays null until the view
        // is built.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }
    public void hideSwipeProgress() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    private void showProgress() {
        // Replies can arrive after the view is destroyed; getView() is then null and the update is
        // skipped.
        if (getView() != null) {
            getView().findViewById(R.id.pgrOffers).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.txtOffersEmpty)).setText(R.string.PleaseWaitText);
        }
    }
    /**
     * Clearing the text matters for an empty reply, where the empty view stays on screen without a
     * wait message.
     */
    private void hideProgress() {
        if (getView() != null) {
            getView().findViewById(R.id.pgrOffers).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.txtOffersEmpty)).setText(null);
        }
    }
    private void showErrorMessage() {
        if (getView() != null) {
            getView().findViewById(R.id.pgrOffers).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.txtOffersEmpty)).setText(getString(R.string.UpdatingListViewProblem));
        }
    }

    /**
     * Each tab's id is its position, and the same position picks the type code in the listener.
     */
    private void addTabs(View view) {
        tabsView = (TabsWithDividersView) view.findViewById(R.id.tabsOffers);
        tabsView.setMaxTabs(names.length);

        for (int i = 0, length = names.length; i < length; i++) {
            tabsView.addTab(new Tab(i, names[i]));
        }

        tabsView.setOnTabChangedListener(new TabsView.OnTabChangedListener() {
            @Override
            public void onTabChanged(int position, Tab tab) {
                // Default for any position outside 0 to 2; only three tabs are added, so the
                // switch covers every real case.
                mType = THREE_DAY_CODE;
                switch (position) {
                    case 0:
                        mType = THREE_DAY_CODE;
                        break;
                    case 1:
                        mType = BROCHURE_CODE;
                        break;
                    case 2:
                        mType = FOR_MEMBERS_CODE;
                        break;
                }

                //check to see what was the selection trigger. Toggle the brochure button visibility according to the selection.
                setBrochureButtonVisibility(mType);
                // Every tab change starts a new request, which makes replies for the previous tab
                // stale.
                getProductsNew(mType);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity that lacks the interface fails at once with a
            // ClassCastException naming the activity.
            mListener = (OnOffersFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer holds a reference to the activity.
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // A swipe already shows the spinner; this also covers onRefresh being called directly.
        showSwipeProgress(); //Just in case
        getProductsNew(mType);
    }

    /**
     * Codes other than the three known ones leave the button's visibility as it is.
     */
    private void setBrochureButtonVisibility(int type) {
        switch (type) {
            case THREE_DAY_CODE:
                disableBrochureButton();
                break;
            case BROCHURE_CODE:
                enableBrochureButton();
                break;
            case FOR_MEMBERS_CODE:
                disableBrochureButton();
                break;
        }
    }

    /**
     * Uses VISIBLE here and GONE in disableBrochureButton, so hiding the button also frees its
     * space in the layout.
     */
    private void enableBrochureButton() {
        if (getView() != null) {
            getView().findViewById(R.id.btnOffersSeeBrochure).setVisibility(View.VISIBLE);
        }
    }

    private void disableBrochureButton() {
        if (getView() != null) {
            getView().findViewById(R.id.btnOffersSeeBrochure).setVisibility(View.GONE);
        }
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an interaction in this
     * fragment to be communicated to the activity and potentially other fragments contained in that activity.
     */
    public interface OnOffersFragmentInteractionListener {
        /**
         * When the brochure button is clicked, notify the containing activity, to do the appropriate actions
         */
        void onBrochureButtonClicked();
    }
}
