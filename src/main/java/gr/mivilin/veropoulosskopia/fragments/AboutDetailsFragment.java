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
 * Shows a string resource as HTML. Use the {@link AboutDetailsFragment#newInstance} factory
 * method to create an instance of this fragment.
 */
public class AboutDetailsFragment extends Fragment {
    private static final String ARG_CONTENT_ID = "contentId";

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment.
     */
    public AboutDetailsFragment() {
    }

    /**
     * @param contentId the string resource to show
     */
    public static AboutDetailsFragment newInstance(int contentId) {
        AboutDetailsFragment fragment = new AboutDetailsFragment();
        fragment.setArguments(contentArguments(contentId));
        return fragment;
    }

    /**
     * The arguments that make the fragment show the string resource contentId.
     */
    static Bundle contentArguments(int contentId) {
        Bundle args = new Bundle();
        args.putInt(ARG_CONTENT_ID, contentId);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privileges, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DetailsWebView contentView = (DetailsWebView) view.findViewById(R.id.txtPrivilegesText);
        contentView.loadDetails(StylingUtils.htmlDetailsStyling(getString(getArguments().getInt(ARG_CONTENT_ID))));
    }
}
