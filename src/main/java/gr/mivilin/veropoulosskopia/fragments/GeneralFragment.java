package gr.mivilin.veropoulosskopia.fragments;

import gr.mivilin.veropoulosskopia.R;

/**
 * The card's first tab: what the card is. Use the {@link GeneralFragment#newInstance} factory method to create an instance of
 * this fragment.
 */
public class GeneralFragment extends AboutDetailsFragment {

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment.
     */
    public GeneralFragment() {
    }

    public static GeneralFragment newInstance() {
        GeneralFragment fragment = new GeneralFragment();
        fragment.setArguments(contentArguments(R.string.GeneralInfoText));
        return fragment;
    }
}
