/*
 * Asks for a list name and returns it to the hosting activity through
 * EditNewListInputDialogListener, together with the id given to newInstance and a derived type.
 * The type is ADD_ITEM when no initial message is given and EXISTING_ITEM otherwise. The OK button
 * and the keyboard Done action report only non-empty text; Cancel reports nothing.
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

public class ShoppingListNewListDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener {

    public static final int ADD_ITEM = 0;
    public static final int EXISTING_ITEM = 1;

    private static final String MESSAGE = "message";
    private static final String ID = "id";

    private String message;
    private String mId;
    /**
     * Set once in onCreate from whether an initial message exists; it is kept across configuration
     * changes because the instance is retained.
     */
    private int mType;

    private EditText mEditText;
    private EditNewListInputDialogListener mListener;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Keyboard Done reports the current text through onDialogPositiveClick and closes the
        // dialog. Empty text sends nothing, as with the OK button, and the dialog stays.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            if (!TextUtils.isEmpty(mEditText.getText())) {
                mListener.onDialogPositiveClick(mId, mEditText.getText().toString(), mType);
                dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface EditNewListInputDialogListener {
        void onDialogPositiveClick(String id, String text, int type);
    }

    /**
     * The message is both the initial field text and the sign of an existing list: pass null or an
     * empty string to create a new one.
     */
    public static ShoppingListNewListDialogFragment newInstance(String id, String message) {
        ShoppingListNewListDialogFragment fragment = new ShoppingListNewListDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // Example: newInstance(id, null) or newInstance(id, "") gives ADD_ITEM, while
        // newInstance(id, "Groceries") gives EXISTING_ITEM and shows Groceries in the field.
        if (TextUtils.isEmpty(getArguments().getString(MESSAGE))) {
            mType = ADD_ITEM;
        } else {
            mType = EXISTING_ITEM;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The id is handed back unchanged in the callback and is null when the argument is absent.
        mId = getArguments().getString(ID);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_dialog_new_list, null);
        builder.setView(dialogView)
                // Add action buttons
                .setPositiveButton(R.string.ShoppingListDialogOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String text = mEditText.getText().toString();
                        // Empty text is not reported, so the listener never receives an empty name
                        // from this button.
                        if (!TextUtils.isEmpty(text)) {
                            mListener.onDialogPositiveClick(mId, text, mType);
                            getDialog().dismiss();
                        }
                    }
                })
                .setNegativeButton(R.string.ShoppingListDialogCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                })
        ;
        Dialog dialog = builder.create();
        // Looked up after the dialog is built; the OK listener and onEditorAction read it only
        // later.
        mEditText = (EditText) dialogView.findViewById(R.id.edtxt_input);

        String initialText = getArguments().getString(MESSAGE);
        if (!TextUtils.isEmpty(initialText)) {
            mEditText.setText(initialText);
        }
        // Focus plus a visible soft input state opens the keyboard together with the dialog.
        mEditText.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mEditText.setOnEditorActionListener(this);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that lacks EditNewListInputDialogListener fails at once with a
        // ClassCastException naming the activity.
        try {
            mListener = (EditNewListInputDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EditNewListInputDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the no-op listener takes the activity's place, so a late click or Done
        // action reports nowhere.
        mListener = sDummyCallbacks;
    }

    private static EditNewListInputDialogListener sDummyCallbacks = new EditNewListInputDialogListener() {
        @Override
        public void onDialogPositiveClick(String id, String text, int type) {
        }
    };
}
