/*
 * Holds the endpoints, path fragments and request and result codes for the web-view microsite and
 * the REST API. Microsite URLs are composed from these by plain string concatenation, with no
 * encoding. Entity names act both as path segments and as the keys that select a success message.
 * The language suffix on web-view URLs comes from the default Locale at the time of the call.
 */
package gr.mivilin.veropoulosskopia.utils;

import android.app.Activity;
import android.content.Context;

import gr.mivilin.veropoulosskopia.R;

import java.util.Locale;

public class WebUrlConstants {

    public static final String MICROSITE_BASE_URL = "https://card.shop.example/";
    public static final String MICROSITE_ENABLE_MOBILE_VIEW_FOOTER = "?webviewenabled=true";
    public static final String MICROSITE_ENABLE_MOBILE_VIEW_FOOTER_NEW = "?mobile=@@&webviewenabled=true";
    public static final String MICROSITE_OPERATION_COMPLETED_ENTITY = "OpCompleted";
    public static final String MICROSITE_OPERATION_ERROR_ENTITY = "Login";
    public static final String MICROSITE_TOKEN_REQUIRED_ENTITY = "Home/WebViewSignIn";

    /**
     * Starts with "&" because it is appended after the "?" query that
     * MICROSITE_ENABLE_MOBILE_VIEW_FOOTER opens.
     */
    public static final String WEBVIEW_SYSTEM_LANGUAGE = "&lng=";
    public static final String WEBVIEW_SYSTEM_LANGUAGE_MK = WEBVIEW_SYSTEM_LANGUAGE + "mk";
    public static final String WEBVIEW_SYSTEM_LANGUAGE_EN = WEBVIEW_SYSTEM_LANGUAGE + "en";

    public static final String ENTITY_REGISTER_USER = "SignUp";
    public static final String ENTITY_ACTIVATE_USER = "Account/ActivateCheck";
    public static final String ENTITY_EDIT_ACCOUNT_INFO = "UpdateProfile";
    public static final String ENTITY_CHANGE_PASSWORD = "Password/Change";
    public static final String ENTITY_FORGOT_PASSWORD = "Password";
    public static final String ENTITY_CONTACT = "Contact";
    public static final String ENTITY_BROCHURE = "Brochure";

    public static final int REQ_CODE_ACCOUNT = 1;
    public static final int REQ_CODE_LOGIN = 2;
    /**
     * Result codes start at RESULT_FIRST_USER so they never clash with RESULT_OK or
     * RESULT_CANCELED. Each following code adds one: auth error, then password change, then
     * profile edit.
     */
    public static final int RES_CODE_AUTH_ERROR = Activity.RESULT_FIRST_USER;
    public static final int RES_CODE_PASS_CHANGE = RES_CODE_AUTH_ERROR + 1;
    public static final int RES_CODE_EDIT_PROFILE = RES_CODE_PASS_CHANGE + 1;

    public static final String WEB_API_URL = "https://api.shop.example:44444/";
    public static final String PDF_DOWNLOAD_LINK = "http://shop.example/wp-content/uploads/2016/12/Leaflet.pdf";
    public static final String GOOGLE_DOCS_PREFIX = "http://docs.google.com/gview?embedded=true&url=";

    public static final String ACTION_GCMREGISTRATION = "gr.mivilin.marerapushnotificationslib.action.GCMREGISTRATION";
    public static final String SENDERID_PARAM = "gr.mivilin.marerapushnotificationslib.extra.SENDERID_PARAM";

    public static final String WEBVIEW_USER_AGENT = "android webviewenabled";
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";


    /**
     * Example: entity "SignUp" gives MICROSITE_BASE_URL + "SignUp/OpCompleted".
     */
    public static String getSuccessfulOperationUrl(String entity) {
        String successfulOperationUrl = MICROSITE_BASE_URL;
        successfulOperationUrl += entity + "/" + MICROSITE_OPERATION_COMPLETED_ENTITY;
        return successfulOperationUrl;
    }

    public static String getErrorInOperationUrl() {
        String unsuccessfulOperationUrl = MICROSITE_BASE_URL;
        unsuccessfulOperationUrl += MICROSITE_OPERATION_ERROR_ENTITY;
        return unsuccessfulOperationUrl;
    }

    public static String getWebViewUrl(String entity) {
        String requestedUrl = MICROSITE_BASE_URL;
        // Any language code containing "mk" selects the mk suffix, and every other language gets
        // en. Example: entity "Contact" with language "en" yields the base URL +
        // "Contact?webviewenabled=true&lng=en".
        String systemLang  = Locale.getDefault().getLanguage();

        if(systemLang != null && systemLang.contains("mk")) {
            requestedUrl += entity + MICROSITE_ENABLE_MOBILE_VIEW_FOOTER + WEBVIEW_SYSTEM_LANGUAGE_MK;
        }
        else{
            requestedUrl += entity + MICROSITE_ENABLE_MOBILE_VIEW_FOOTER + WEBVIEW_SYSTEM_LANGUAGE_EN;
        }

        return requestedUrl;
    }

    public static String getAuthorizationWebViewUrl() {
        return MICROSITE_BASE_URL + MICROSITE_TOKEN_REQUIRED_ENTITY;
    }

    /**
     * Example: token "abc" with a redirect URL r gives "access_token=abc&redirecturl=" + r.
     * Neither value is URL-encoded here.
     */
    public static String getPostData(String token, String redirectUrl) {
        return "access_token=" + token + "&redirecturl=" + redirectUrl;
    }

    public static String getMessageForSuccessInMicroSite(Context context, String callerType) {
        String messageInfo = "";
        // A null callerType makes the String switch throw NullPointerException. An entity with no
        // case returns the empty string.
        switch (callerType) {
            case ENTITY_REGISTER_USER:
                messageInfo = context.getString(R.string.LoginRegisterSuccessful);
                break;
            case ENTITY_ACTIVATE_USER:
                messageInfo = context.getString(R.string.LoginActivateSuccessful);
                break;
            case ENTITY_CHANGE_PASSWORD:
                messageInfo = context.getString(R.string.AccountChangeDataSuccessful);
                break;
            case ENTITY_EDIT_ACCOUNT_INFO:
                messageInfo = context.getString(R.string.AccountChangeDataSuccessful);
                break;
            // Execution falls into default, which only breaks, so the forgot-password message is
            // kept.
            case ENTITY_FORGOT_PASSWORD:
                messageInfo = context.getString(R.string.LoginForgotPassword);
            default:
                break;
        }
        return messageInfo;
    }

    /**
     * Returns the same authorization-error text for every caller type, because callerType is not
     * read.
     */
    public static String getMessageForErrorInMicroSite(Context context, String callerType) {
        return context.getString(R.string.ToastMsgAuthorizationError);
    }

    /**
     * Prepends the embedded Google Docs viewer prefix to the PDF URL, which is appended without
     * encoding.
     */
    public static String loadWithGoogleDocs(String pdfUrl) {
        return GOOGLE_DOCS_PREFIX + pdfUrl;
    }
}
