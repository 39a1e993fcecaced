/*
 * Shows a two-button message built from three strings kept in the fragment's arguments. The
 * buttons call back whatever listener was set through setListener. The arguments survive
 * re-creation by the framework; the listener does not.
 */
package gr.mivilin.veropoulosskopia.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * A message with a positive and a negative button; the listener set with setListener hears which
 * one was pressed.
 */
public class GeneralDialogFragment extends DialogFragment {
    /**
     * Argument keys. Only these three strings live in the Bundle.
     */
    private static final String MESSAGE = "message";
    private static final String POSITIVE = "positive";
    private static final String NEGATIVE = "negative";

    /**
     * Held only in this field, not in the arguments. A fragment the framework recreates starts
     * with it null, and then its buttons only close the dialog.
     */
    private OnGeneralDialogFragmentInteraction mListener;

    public static GeneralDialogFragment newInstance(String message, String positiveText, String negativeText) {
        GeneralDialogFragment fragment = new GeneralDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(POSITIVE, positiveText);
        args.putString(NEGATIVE, negativeText);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnGeneralDialogFragmentInteraction listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialog closes itself after either button's onClick returns, so the listener is not
        // asked to dismiss it.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(getArguments().getString(POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the button just closes the dialog.
                        if (mListener != null) {
                            mListener.onPositiveButtonPressed();
                        }
                    }
                })
                .setNegativeButton(getArguments().getString(NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onNegativeButtonPressed();
                        }
                    }
                })
                .create();
    }

    /**
     * Implemented by whoever calls setListener; exactly one of the two methods is called per
     * button press.
     */
    public interface OnGeneralDialogFragmentInteraction {
        void onPositiveButtonPressed();

        void onNegativeButtonPressed();
    }
}
