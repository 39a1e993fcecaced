package gr.mivilin.veropoulosskopia.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.barcodegenerator.code128;
import gr.mivilin.veropoulosskopia.classes.User;

/**
 * A simple {@link Fragment} subclass with the creation of the barcode for the logged user.
 * Activities that contain this fragment must implement the
 * {@link OnBarcodeFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BarcodeFragment} factory method to
 * create as instance of this fragment.
 */
public class BarcodeFragment extends Fragment {
    /*Fields/Constants*/
    private final String BARCODE_FONT_FILE_HC39M="IDAutomationHC39M.otf";
    private static final String ARG_USER = "user";
    /**
     * Static, so it is shared by every instance. onCreate sets it from the arguments before the
     * view is created, because showBarcode reads it.
     */
    private static User loggedUser;
    /**
     * Reference for the listener (Activity) that the fragment is attached,
     * in order to be able to return results and propagate events
     */
    private OnBarcodeFragmentInteractionListener mListener;

    /*Constructors*/
    public BarcodeFragment() {
    }

    /**
     * The user goes into the arguments too, so a fragment that the system recreates after the
     * process was killed gets it back in onCreate.
     */
    public static BarcodeFragment newInstance(User user) {
        loggedUser = user;
        BarcodeFragment fragment = new BarcodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggedUser = (User) getArguments().getSerializable(ARG_USER);
    }

    /*Implemented Methods*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_barcode, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The barcode is drawn only when the root view is enabled.
        if (v.isEnabled()){
            showBarcode(v);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnBarcodeFragmentInteractionListener) {
            mListener = (OnBarcodeFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /*Methods*/

    /**
     * Creates the barcode and displays it on the ImageView
     *
     * @param v
     */
    private void showBarcode(final View v) {
        // An empty barcode string hides the barcode image and shows the no-barcode text instead.
        if (!loggedUser.getBarcode().isEmpty()) {
            Handler handler = new Handler();
            // Posted to the main-thread queue so that it runs after the current pass, when the
            // background view has a measured width.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView background=(ImageView) v.findViewById(R.id.barcodeBackground);
                    int w=background.getMeasuredWidth(),h;
                    Double ratio=2.7;
                    // The height is the width divided by 2.7; a 540 px wide background gives a 200
                    // px tall barcode.
                    h=(int)(w/ratio);
                    ImageView ivBarcode = (ImageView) v.findViewById(R.id.userBarcode);
                    //code128 generates the barcode image
                    code128 code = new code128(getActivity());
                    code.setData(loggedUser.getBarcode());
                    Bitmap bitmap = code.getBitmap(w,h);
                    ivBarcode.setImageBitmap(bitmap);
                }
            });
        } else {
            ImageView ivBarcode = (ImageView) v.findViewById(R.id.userBarcode);
            ivBarcode.setVisibility(View.GONE);
            TextView txtNoConfiguredBarcode = (TextView) v.findViewById(R.id.userBarcodeTxt);
            txtNoConfiguredBarcode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnBarcodeFragmentInteractionListener {
        public void onBarcodeFragmentInteraction();
    }
}
