package gr.mivilin.veropoulosskopia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.superclasses.ExtendedFragment;
import gr.mivilin.veropoulosskopia.views.Tab;
import gr.mivilin.veropoulosskopia.views.TabsView;
import gr.mivilin.veropoulosskopia.views.TabsWithDividersView;

import java.util.ArrayList;

/**
 * Berokarta (Pass Card) Fragment
 */
public class BerokartaFragment extends ExtendedFragment {
    /**
     * Type codes passed to the listener. Tab positions 0, 1 and 2 map to them through
     * getTypeFromPosition.
     */
    public static final int GENERAL_CODE = 1;
    public static final int PRIVILEGES_CODE = 2;
    public static final int FAQ_CODE = 3;
    private String[] names;
    private ArrayList<Fragment> fragments;
    private TabsWithDividersView tabsView;
    private OnBerokartaFragmentInteractionListener mListener;
    private int mSelectedTabType;

    /**
     * Public constructor. Mandated by the Android system
     */
    public BerokartaFragment() {
    }

    /**
     * Factory method to create instance of this fragment
     *
     * @return A new instance of fragment BerokartaFragment.
     */
    public static BerokartaFragment newInstance() {
        BerokartaFragment fragment = new BerokartaFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_berokarta, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs for every new view, a restored one too, since a new view has no tabs and no
        // footer click listener.
        names = new String[]{getString(R.string.GeneralText), getString(R.string.PrivilegesText), getString(R.string.FAQText)};
        // Must be set before addTabs, which calls setFooter with this value.
        mSelectedTabType = GENERAL_CODE;
        // A restored view has a new child fragment manager, which cannot take the tab fragments
        // that the retained list holds from the old one, so the list is made anew.
        if (savedInstanceState != null) {
            fragments = null;
        }
        // Must run before addTabs, which commits fragments.get(0) at once.
        extractFragments();
        addTabs(view);
        view.findViewById(R.id.btnFooter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBerokartaFragmentInteraction(mSelectedTabType);
            }
        });
        // Called last, once addTabs has assigned tabsView.
        tabsView.selectTab(0);
    }

    /**
     * Places the fragments with the initial Berokarta information into the list.
     */
    private void extractFragments() {
        // The list is built only once. An existing non-empty list is kept, so the same child
        // fragment instances are reused.
        if (fragments == null || fragments.size() == 0) {
            fragments = new ArrayList<>(3);
            // The order must match names and tab positions: General, Privileges, FAQ.
            fragments.add(GeneralFragment.newInstance());
            fragments.add(PrivilegesFragment.newInstance());
            fragments.add(FAQFragment.newInstance());
        }
    }

    /**
     * Adds the Tabs that are transferred to the body and contain the Berokarta information
     *
     * @param view
     */
    private void addTabs(View view) {
        tabsView = (TabsWithDividersView) view.findViewById(R.id.tabsBerokarta);
        tabsView.setMaxTabs(names.length);
        for (int i = 0, size = names.length; i < size; i++) {
            tabsView.addTab(new Tab(i, names[i]));
        }
        tabsView.setOnTabChangedListener(new TabsView.OnTabChangedListener() {
            @Override
            public void onTabChanged(int newTabPos, Tab newTab) {
                // The tab position indexes the list directly, so the list and the tabs must stay
                // in the same order.
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragments.get(newTabPos)).commit();
                mSelectedTabType = getTypeFromPosition(newTabPos);
                setFooter(mSelectedTabType);
            }
        });
        setFooter(mSelectedTabType);
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragments.get(0)).commit();
    }

    public void disableFooter() {
        // Without a view, disableFooterButton would have nothing to find, so the call is skipped
        // until the fragment is added and has its view.
        if (isAdded() && getView() != null) {
            disableFooterButton();
        }
    }

    private void setFooter(int tabType) {
        // Guests see the footer on every tab. Logged-in users see it only on the FAQ tab.
        if (!mListener.isUserLoggedIn() || tabType == FAQ_CODE) {
            enableFooterButton();
            setFooterButtonText(tabType);
        } else {
            disableFooterButton();
        }
    }

    /**
     * Any position other than 0, 1 or 2 falls back to GENERAL_CODE.
     */
    private int getTypeFromPosition(int newTabPos) {
        int tabType = GENERAL_CODE;
        switch (newTabPos) {
            case 0:
                tabType = GENERAL_CODE;
                break;
            case 1:
                tabType = PRIVILEGES_CODE;
                break;
            case 2:
                tabType = FAQ_CODE;
                break;
        }
        return tabType;

    }

    /**
     * General and Privileges share one label. An unknown type leaves the current text as it is.
     */
    private void setFooterButtonText(int tabType) {
        Button btn = (Button) getView().findViewById(R.id.btnFooter);
        switch (tabType) {
            case GENERAL_CODE:
                btn.setText(getString(R.string.BerokartaIssueCardBtn));
                break;
            case PRIVILEGES_CODE:
                btn.setText(getString(R.string.BerokartaIssueCardBtn));
                break;
            case FAQ_CODE:
                btn.setText(getString(R.string.MissingCardText));
                break;
        }

    }

    private void enableFooterButton() {
        getView().findViewById(R.id.btnFooter).setVisibility(View.VISIBLE);
    }

    private void disableFooterButton() {
        getView().findViewById(R.id.btnFooter).setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here, and the error names that
            // activity.
            mListener = (OnBerokartaFragmentInteractionListener) activity;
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnBerokartaFragmentInteractionListener {
        boolean isUserLoggedIn();

        void onBerokartaFragmentInteraction(int selectedTabType);
    }

}
