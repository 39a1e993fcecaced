/*
 * Shows an input dialog prefilled with a message and returns the edited text to the hosting
 * activity through EditInputDialogListener. The position and type given to newInstance go back
 * with it. The OK button reports through onDialogPositiveClick, while the Next button and the
 * keyboard Next action report through onDialogNextClick; Cancel reports nothing. The text is
 * passed on as typed, even when it is empty.
 */
package gr.mivilin.veropoulosskopia.fragments.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.R;

public class ShoppingListInputDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener {

    /**
     * Type values a caller can pass to newInstance; the dialog does not interpret the type and
     * only hands it back in each callback.
     */
    public static final int ADD_ITEM = 0;
    public static final int EXISTING_ITEM = 1;

    private static final String MESSAGE = "message";
    private static final String POSITION = "position";
    private static final String TYPE = "type";

    private String message;
    private int mPosition;
    private int mType;

    private EditText mEditText;

    private EditInputDialogListener mListener;

    /**
     * Only the keyboard Next action is handled: it reports like the Next button and closes the
     * dialog. Any other action returns false, so the EditText keeps its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
            mListener.onDialogNextClick(mPosition, mEditText.getText().toString(), mType);
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface EditInputDialogListener {
        void onDialogPositiveClick(int position, String text, int type);

        void onDialogNextClick(int position, String text, int type);
    }

    public static ShoppingListInputDialogFragment newInstance(int position, String message, int type) {
        ShoppingListInputDialogFragment fragment = new ShoppingListInputDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putInt(POSITION, position);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * setRetainInstance keeps this fragment instance across configuration changes, so the listener
     * and fields survive while onCreateDialog rebuilds the dialog itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Position defaults to -1 and type to 0, the value of ADD_ITEM, when the arguments lack
        // them.
        mPosition = getArguments().getInt(POSITION, -1);
        mType = getArguments().getInt(TYPE);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_dialog_input, null);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(dialogView)
                // Add action buttons
                .setPositiveButton(R.string.ShoppingListDialogOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes button clicked
                        // update data
                        mListener.onDialogPositiveClick(mPosition, mEditText.getText().toString(), mType);
                        getDialog().dismiss();
                    }
                })
                .setNegativeButton(R.string.ShoppingListDialogCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel button clicked
                        // drop data
                        getDialog().cancel();
                    }
                })
                .setNeutralButton(R.string.ShoppingListDialogNext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //
                        // add and next
                        //
                        mListener.onDialogNextClick(mPosition, mEditText.getText().toString(), mType);
                        // dismiss dialog
                        getDialog().dismiss();
                    }
                });
        // Create the AlertDialog object and return it
        Dialog dialog = builder.create();
        // The field is found after the dialog is built; the button listeners read it only when
        // clicked, by which time it is set.
        mEditText = (EditText) dialogView.findViewById(R.id.edtxt_input);

        String initialText = getArguments().getString(MESSAGE);

        // A null or empty message leaves the field blank.
        if (!TextUtils.isEmpty(initialText)) {
            mEditText.setText(initialText);
        }
        // Focusing the field and asking for a visible soft input state opens the keyboard together
        // with the dialog.
        mEditText.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mEditText.setOnEditorActionListener(this);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that lacks EditInputDialogListener fails at once with a
        // ClassCastException naming the activity.
        try {
            mListener = (EditInputDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EditInputDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The no-op listener replaces the activity after detach, so late clicks or keyboard
        // actions report nowhere instead of reaching a gone activity or a null field.
        mListener = sDummyCallbacks;
    }

    /**
     * Both callbacks do nothing; this instance is shared by every dialog of this class once
     * detached.
     */
    private static EditInputDialogListener sDummyCallbacks = new EditInputDialogListener() {
        @Override
        public void onDialogPositiveClick(int position, String text, int type) {
        }

        @Override
        public void onDialogNextClick(int position, String text, int type) {
        }
    };
}
