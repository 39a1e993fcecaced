package gr.mivilin.veropoulosskopia.fragments;

import gr.mivilin.veropoulosskopia.R;

/**
 * The card's third tab: questions and answers. Use the {@link FAQFragment#newInstance} factory method to create an instance of
 * this fragment.
 */
public class FAQFragment extends AboutDetailsFragment {

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment.
     */
    public FAQFragment() {
    }

    public static FAQFragment newInstance() {
        FAQFragment fragment = new FAQFragment();
        fragment.setArguments(contentArguments(R.string.FAQInfoText));
        return fragment;
    }
}
