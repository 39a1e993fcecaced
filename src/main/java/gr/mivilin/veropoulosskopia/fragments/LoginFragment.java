package gr.mivilin.veropoulosskopia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import gr.mivilin.marerapushnotificationslib.HelperMethods;
import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.classes.User;
import gr.mivilin.veropoulosskopia.fragments.dialog.GeneralDialogNeutralFragment;
import gr.mivilin.veropoulosskopia.managers.WebAPIManager;
import gr.mivilin.veropoulosskopia.superclasses.ExtendedFullScreenDialog;
import gr.mivilin.veropoulosskopia.utils.ErrorInformer;
import gr.mivilin.veropoulosskopia.webservice.LoginPostError;
import gr.mivilin.veropoulosskopia.webservice.VeropoulosWebAPI;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fragment for Login
 */
public class LoginFragment extends ExtendedFullScreenDialog {
    /*Constants*/
    public static final String FRAGMENT_TAG = "loginfragment";

    /**
     * The listener that the fragment is attached, in order to be able to return results
     * and propagate events.
     * It is set when the fragment is attached (onAttach) to Activity and
     * set to a dummy implementation when the fragment is detached (onDetach)
     */
    private OnLoginFragmentInteractionListener mListener;

    /**
     * Created in login before the first request. Both loginError and loginSuccess dismiss it.
     */
    private ProgressDialog progressDialog;

    /* A dummy implementation of the {@link OnLoginFragmentInteractionListener} interface
     that does nothing. Used only when this fragment is not attached to an activity.
    */
    private static OnLoginFragmentInteractionListener sDummyCallbacks = new OnLoginFragmentInteractionListener() {
        @Override
        public void onLoginFragmentInteraction(LoginCodes code) {

        }

        @Override
        public void onLoginSuccess(User user) {

        }
    };

    /*Constructor*/
    /**
     * Public constructor.Required
     */
    public LoginFragment() {
    }

    /**
     * Factory method to create instance of this fragment
     *
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    /*Implemented Methods*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        formatForgetTextView((TextView) view.findViewById(R.id.txtForgetPasswordHelp));
        addOnClickListeners(view);
    }

    /*Methods*/

    /**
     * Adds the onClickListeners for all the Buttons
     *
     * @param view
     */
    private void addOnClickListeners(View view) {
        view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are looked up at click time from the current view.
                login((EditText) getView().findViewById(R.id.edtLoginUsername), (EditText) getView().findViewById(R.id.edtLoginPassword));
            }
        });
        view.findViewById(R.id.btnContinueLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing without logging in only closes the dialog.
                dismiss();
            }
        });
        view.findViewById(R.id.txtForgetPasswordHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLoginFragmentInteraction(LoginCodes.FORGET_PASSWORD);
            }
        });
        view.findViewById(R.id.txtActivateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLoginFragmentInteraction(LoginCodes.ACTIVATE);
            }
        });
        view.findViewById(R.id.txtNewUserButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLoginFragmentInteraction(LoginCodes.NEW_USER);
            }
        });
    }

    /**
     * If everything is correctly entered, login is proceeded.
     *
     * @param edtUsername
     * @param edtPassword
     */
    private void login(EditText edtUsername, EditText edtPassword) {
        // Both fields need at least one non-whitespace character; otherwise only a dialog is shown
        // and no request is sent.
        if (edtUsername.getText() != null && edtUsername.getText().toString().trim().length() != 0 && edtPassword.getText() != null &&
                edtPassword.getText().toString().trim().length() != 0) {
            // Trimming is used only for the emptiness check. The text is sent as typed, including
            // surrounding spaces.
            String username = edtUsername.getText().toString();
            String password = edtPassword.getText().toString();
            VeropoulosWebAPI webAPI = WebAPIManager.getWebAPI();
            // Indeterminate and not cancelable, so the user waits until a success or error path
            // dismisses it.
            progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.PleaseWaitText), true, false);
            // The first of three chained calls: token, then profile details, then the profile view
            // with the barcode. While the fragment is attached, every failure ends in loginError.
            webAPI.getToken(username, password, "password", new Callback<User>() {
                @Override
                public void success(User token, Response response) {
                    getUserInfo(token);
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded()) {
                        authorizationError(error);
                    }
                }
            });
        } else {
            GeneralDialogNeutralFragment dialogFragment = GeneralDialogNeutralFragment.newInstance(getActivity().getString(R.string.LoginNoUserPwdEntered), getActivity().getString(R.string.OKText));
            showDialog(dialogFragment);
        }
    }

    /**
     * Maps the authorization failure to a message for the user and shows it
     *
     * @param error
     */
    private void authorizationError(RetrofitError error) {
        String errorMsg = getString(R.string.LoginFailed);
        // Only a response with a body is parsed. Network failures with no response keep the
        // generic LoginFailed text.
        if (error.getResponse() != null) {
            LoginPostError loginPostError = (LoginPostError) error.getBodyAs(LoginPostError.class);
            // Only invalid_grant with a known detail gets a specific message. Any other detail,
            // or none, keeps the generic one.
            if (LoginPostError.ERROR_CODE.equalsIgnoreCase(loginPostError.error) && loginPostError.errorDetails != null)
                switch (loginPostError.errorDetails) {
                    case LoginPostError.ERROR_DESCR_USER_LOCKED:
                        errorMsg = getString(R.string.LoginFailedUserLocked);
                        break;
                    case LoginPostError.ERROR_DESCR_USER_NOT_FOUND:
                        errorMsg = getString(R.string.LoginFailedUserNotFound);
                        break;
                    case LoginPostError.ERROR_DESCR_WRONG_CREDENTIALS:
                        errorMsg = getString(R.string.LoginFailedWrongPassword);
                        break;
                }
        }
        loginError(errorMsg, error.getLocalizedMessage());
    }

    /**
     * If token retrieved, get the profile details and then the barcode
     *
     * @param token
     */
    private void getUserInfo(final User token) {
        VeropoulosWebAPI webAPI = WebAPIManager.getWebAPI();
        webAPI.getProfileDetails(WebAPIManager.getFormattedToken(token.getAccess_token()), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // A reply that comes after the fragment was detached, e.g. by a rotation, is
                // dropped: the activity is gone, and the restored dialog lets the user log in.
                if (isAdded()) {
                    // The access token, expiry and contact id are copied from the token response
                    // onto the profile user. getBarcodeString relies on the access token.
                    user.setAccess_token(token.getAccess_token());
                    user.setExpires(token.getExpires());
                    user.setContactId(token.getContactId());
                    // The contact id is stored before the barcode request, so it stays stored even
                    // if that step fails.
                    HelperMethods.storeConctactIdToPreferences(user.getContactId(), getActivity().getApplicationContext());
                    getBarcodeString(user);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    loginError(getString(R.string.LoginFailed), error.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Everithing went fine,  get the barcode
     *
     * @param user
     */
    private void getBarcodeString(final User user) {
        VeropoulosWebAPI webAPI = WebAPIManager.getWebAPI();
        webAPI.getProfileView(WebAPIManager.getFormattedToken(user.getAccess_token()), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                if (isAdded()) {
                    // The raw body is taken from the second parameter and decoded with the
                    // platform default charset. The cast requires the body to be a TypedByteArray.
                    String json = new String(((TypedByteArray) response.getBody()).getBytes());
                    JSONObject jsonobj;
                    try {
                        jsonobj = new JSONObject(json);
                        // Throws JSONException when Barcode is missing, which ends in loginError
                        // with "JSON Error".
                        String barcode = jsonobj.getString("Barcode");
                        user.setBarcode(barcode);
                        HelperMethods.storeBarcodeToPreferences(barcode, getActivity().getApplicationContext());
                        loginSuccess(user);
                    } catch (JSONException e) {
                        loginError("JSON Error", e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    loginError(getString(R.string.LoginFailed), error.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * The login process has failed. Any error should be handled by this.
     *
     * @param errorMessageForUser
     * @param errorMessageTechnical
     */
    private void loginError(String errorMessageForUser, String errorMessageTechnical) {
        // Every path here starts after login has shown the dialog, so it is not null.
        progressDialog.dismiss();
        String errorMsg = ErrorInformer.getErrorMessageVerbose(errorMessageForUser, errorMessageTechnical);
        showDialog(GeneralDialogNeutralFragment.newInstance(errorMsg, getString(R.string.OKText)));
    }

    /**
     * The login process succeeded. Informs the Activity and closes the dialog.
     *
     * @param user
     */
    private void loginSuccess(User user) {
        progressDialog.dismiss();
        // The activity is told about the user before the dialog closes.
        mListener.onLoginSuccess(user);
        // A network callback can arrive after the state is saved. Plain dismiss would throw in
        // that case.
        dismissAllowingStateLoss();
    }

    /**
     * Coloring the text if it is password forgotten
     *
     * @param textView
     */
    private void formatForgetTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.BlueColor));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnLoginFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the dummy absorbs late callbacks, so mListener calls do nothing instead of
        // failing on null.
        mListener = sDummyCallbacks;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnLoginFragmentInteractionListener {
        void onLoginFragmentInteraction(LoginCodes loginCode);

        void onLoginSuccess(User user);
    }

    /**
     * Sent to the activity for the forgot-password, activate and new-user links.
     */
    public static enum LoginCodes {FORGET_PASSWORD, ACTIVATE, NEW_USER}
}
