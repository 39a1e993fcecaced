package gr.mivilin.veropoulosskopia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.fragments.dialog.GeneralDialogNeutralFragment;
import gr.mivilin.veropoulosskopia.superclasses.ExtendedFullScreenDialog;
import gr.mivilin.veropoulosskopia.utils.StylingUtils;
import gr.mivilin.veropoulosskopia.views.DetailsWebView;

/**
 * A full screen dialog that should be used as a custom alert dialog. Needs a listener defined at its activity - When
 * first entering the form, it shows a text body showing a relevant description. After a proper selection / fill of the questions
 * is made, the input is sent back to the containing activity to be used.
 */
public class MissingCardFragment extends ExtendedFullScreenDialog {
    public static final String FRAGMENT_TAG = "missingcardfragment";

    /**
     * Toggle states for the two option views. They start false and are not saved in the instance
     * state.
     */
    private boolean isKeyRingChecked;
    private boolean isCardChecked;
    private OnMissingCardFragmentInteractionListener mListener;

    /**
     * Required empty public constructor
     */
    public MissingCardFragment() {
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment MissingCardFragment.
     */
    public static MissingCardFragment newInstance() {
        MissingCardFragment fragment = new MissingCardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_missing_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Set the content of the text to html
        setContent();

        //Add the click listeners
        view.findViewById(R.id.btnMissingCardSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one option must be chosen. Otherwise a neutral dialog is shown and the
                // form stays open.
                if (!isKeyRingChecked && !isCardChecked) {
                    showDialog(GeneralDialogNeutralFragment.newInstance(getString(R.string.MissingCardNothingSelected), getString(R.string.OKText)));
                } else {
                    // The result goes to the host activity before the dialog is dismissed;
                    // mListener is set in onAttach.
                    mListener.onMissingCardFragmentInteraction(isKeyRingChecked, isCardChecked);
                    MissingCardFragment.this.dismiss();
                }
            }
        });

        view.findViewById(R.id.btnMissingCardCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MissingCardFragment.this.dismiss();
            }
        });

        view.findViewById(R.id.chkMissingCardKeyring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field holds the state; the view's selected flag mirrors it, so the views act
                // as checkboxes.
                isKeyRingChecked = !isKeyRingChecked;
                v.setSelected(isKeyRingChecked);
            }
        });

        view.findViewById(R.id.chkMissingCardCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCardChecked = !isCardChecked;
                v.setSelected(isCardChecked);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnMissingCardFragmentInteractionListener, or
            // attaching fails here.
            mListener = (OnMissingCardFragmentInteractionListener) activity;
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

    private void setContent() {
        // getView() is non-null here because this is only called from onViewCreated.
        DetailsWebView contentView = (DetailsWebView) getView().findViewById(R.id.txtMissingCardContent);
        contentView.loadDetails(StylingUtils.htmlDetailsStyling(getString(R.string.MissingCardFormText)));
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an interaction in this
     * fragment to be communicated to the activity and potentially other fragments contained in that activity.
     */
    public interface OnMissingCardFragmentInteractionListener {
        /**
         * When the user fills in the form and clicks send, the result is passed to the containing activity for
         * the appropriate action to take place.
         * @param isKeyRingLost true if the keyring has been lost
         * @param isCardLost true if the card has been lost
         */
        void onMissingCardFragmentInteraction(boolean isKeyRingLost, boolean isCardLost);
    }
}
