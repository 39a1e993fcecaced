package gr.mivilin.veropoulosskopia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.utils.StylingUtils;
import gr.mivilin.veropoulosskopia.views.DetailsWebView;

/**
 * A {@link Fragment} subclass. Use the {@link PrivilegesFragment#newInstance} factory method to create an instance of
 * this fragment.
 */
public class PrivilegesFragment extends Fragment {

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment.
     */
    public PrivilegesFragment() {
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment PrivilegesFragment.
     */
    public static PrivilegesFragment newInstance() {
        PrivilegesFragment fragment = new PrivilegesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_privileges, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setContent();
    }

    /**
     * getView() is non-null here because this is only called from onViewCreated. The text resource
     * is wrapped by htmlDetailsStyling before loading.
     */
    private void setContent() {
        DetailsWebView contentView = (DetailsWebView) getView().findViewById(R.id.txtPrivilegesText);
        contentView.loadDetails(StylingUtils.htmlDetailsStyling(getString(R.string.PrivilegesInfoText)));
    }
}
