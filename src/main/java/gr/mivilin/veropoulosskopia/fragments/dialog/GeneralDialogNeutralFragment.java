/*
 * Shows a plain alert with a message and a single neutral button. newInstance puts both texts into
 * the fragment's arguments, and onCreateDialog reads them back when the dialog is built.
 */
package gr.mivilin.veropoulosskopia.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * A message with one button that closes it.
 */
public class GeneralDialogNeutralFragment extends DialogFragment {
    private static final String MESSAGE = "message";
    private static final String BUTTON = "button";

    /**
     * The texts go into the arguments Bundle rather than fields, so they are still there when the
     * system recreates the fragment.
     */
    public static GeneralDialogNeutralFragment newInstance(String message, String buttonText) {
        GeneralDialogNeutralFragment fragment = new GeneralDialogNeutralFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(BUTTON, buttonText);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(MESSAGE))
                .setNeutralButton(getArguments().getString(BUTTON), null)
                .create();
    }
}
