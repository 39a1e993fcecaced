/*
 * Shows a web page in a WebView and reports the outcome of the page's flow to the hosting activity
 * through OnWebViewFragmentInteractionListener, tagged with the caller tag from newInstance.
 * onViewCreated clears the cache and cookies, enables JavaScript with the HTMLOUT bridge and
 * installs WebViewCustomClient. It then calls loadContent, which either loads the URL or posts the
 * token to the authorization URL. WebViewCustomClient reports completion and error URLs and sends
 * tel: links to other apps. For the brochure caller it also sends links outside the approved
 * viewer to other apps, and it rewrites register and contact URLs. The register rewrite runs
 * through JavaScript, LoadListener and loadRegisterPage, which share the saved URL in returnUrl.
 */
package gr.mivilin.veropoulosskopia.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.utils.UrlProtocolStripper;
import gr.mivilin.veropoulosskopia.utils.WebUrlConstants;

import java.util.Locale;

import org.apache.http.util.EncodingUtils;

//
// WebViewFragment used to load pages of e-shop
//

public class WebViewFragment extends Fragment {

    private static final boolean DEBUG_V = false;

    /**
     * Fragment construction keys
     */
    private static final String ARG_URL = "url";
    private static final String ARG_TOKEN = "token";
    private static final String ARG_CALLER_TAG = "caller";
    private static final String ARG_NEEDS_TOKEN = "needsToken";

    public static final String TAG = "webviewfragment";

    /**
     * No-op listener that onDetach installs in place of the activity, so callbacks fired after
     * detach neither reach the old activity nor hit a null listener.
     */
    private static OnWebViewFragmentInteractionListener sDummyCallbacks = new OnWebViewFragmentInteractionListener() {
        @Override
        public void onWebViewFragmentInteraction(WebViewOperationCodes code, String message, String callerTag) {
        }
    };

    /**
     * Result codes sent to the listener: OP_COMPLETED when a URL ends with the completion entity,
     * AUTHORIZATION_ERROR when it ends with the error entity, and PROCESS_ERROR when the token or
     * URL for an authorized load is null.
     */
    public enum WebViewOperationCodes {
        OP_COMPLETED,
        AUTHORIZATION_ERROR,
        PROCESS_ERROR
    }

    /**
     * Callback interactions
     */
    private OnWebViewFragmentInteractionListener mListener;

    /**
     * Web view to load stuff
     */
    private WebView webView;

    /**
     * Register page URL saved by onPageStarted just before the JavaScript mobile lookup;
     * loadRegisterPage puts it in front of the rebuilt URL. It stays empty until a register page
     * has been intercepted.
     */
    private String returnUrl = "";


    /**
     * Default empty constructor
     */
    public WebViewFragment() {
    }

    /**
     * Constructs a new WebViewFragment instance
     *
     * @param url        the url of the page to be loaded
     * @param needsToken flag indicating whether page needs an auth token
     * @param token      token sent
     * @param caller     tag of the caller (this will be propagated to callback interactions)
     * @return data source fragment
     */
    public static WebViewFragment newInstance(String url, boolean needsToken, String token, String caller) {
        // The values go into the arguments Bundle rather than into fields, so they survive when
        // the system recreates the fragment, and every later read goes through getArguments().
        WebViewFragment fr = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TOKEN, token);
        args.putString(ARG_CALLER_TAG, caller);
        args.putBoolean(ARG_NEEDS_TOKEN, needsToken);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebSettings settings;
        CookieManager cookieManager;

        // The layout must contain a WebView with id webView; the field is also used later by
        // loadRegisterPage.
        webView = (WebView) view.findViewById(R.id.webView);

        settings = webView.getSettings();
        // Disabling the app cache, clearing the cache and removing all cookies make each view
        // creation start without stored pages or a previous session. CookieManager is a
        // process-wide singleton, so this also clears the cookies of any other WebView in the app.
        webView.getSettings().setAppCacheEnabled(false);
        // delete all the cache
        webView.clearCache(true);
        cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();


        // JavaScript must be on for both the HTMLOUT bridge and the javascript: URL that
        // onPageStarted loads to read the mobile field.
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new LoadListener(), "HTMLOUT");
        // append identification header for back-end page conditional content when displayed in web view
        settings.setUserAgentString(settings.getUserAgentString() + " " + WebUrlConstants.WEBVIEW_USER_AGENT);

        if (getActivity() != null) {
            settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        }

        webView.setWebViewClient(new WebViewCustomClient());
        webView.setWebChromeClient(new WebChromeClient());

        // setDisplayZoomControls does not exist before Honeycomb, so the call is guarded by the
        // SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        // Loading comes last so that the first request already passes through WebViewCustomClient.
        loadContent(webView);
    }

    /**
     * True only when the caller tag equals ENTITY_BROCHURE, ignoring case; a missing caller tag
     * gives false.
     */
    private boolean isBrochureViewEnabled() {
        String caller = getArguments().getString(ARG_CALLER_TAG);
        return WebUrlConstants.ENTITY_BROCHURE.equalsIgnoreCase(caller);
    }

    /**
     * Without the token flag, which is false when absent, the URL loads directly. With the flag,
     * the URL is not loaded itself but travels in the post data as the redirect target of the
     * authorization URL.
     */
    private void loadContent(WebView webview) {
        String url = getArguments().getString(ARG_URL);
        boolean needsToken = getArguments().getBoolean(ARG_NEEDS_TOKEN, false);

        if (needsToken) {
            String token = getArguments().getString(ARG_TOKEN);
            String postData = getPostData(token, url);
            // A null postData means getPostData has already reported PROCESS_ERROR, so nothing is
            // loaded.
            if (postData != null) {
                webview.postUrl(WebUrlConstants.getAuthorizationWebViewUrl(),
                        EncodingUtils.getBytes(postData, "BASE64"));
            }
        } else {
            webview.loadUrl(url);
        }
    }

    /**
     * Returns null after reporting PROCESS_ERROR with the WebViewTokenError text when either value
     * is null; otherwise WebUrlConstants builds the body from the token and the redirect URL.
     */
    private String getPostData(String token, String redirectUrl) {
        String postData;

        if (token == null || redirectUrl == null) {
            mListener.onWebViewFragmentInteraction(WebViewOperationCodes.PROCESS_ERROR,
                    getString(R.string.WebViewTokenError),
                    getArguments().getString(ARG_CALLER_TAG));
            postData = null;
        } else {
            postData = WebUrlConstants.getPostData(token, redirectUrl);
        }
        return postData;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes attaching to an activity without the listener interface fail at once with
        // a message, rather than later at the first callback.
        try {
            mListener = (OnWebViewFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = sDummyCallbacks;
    }

    /**
     * Returns true when the WebView must not load the URL itself. Both the approved prefix and the
     * URL pass through stripProtocol before the prefix test. A URL outside the prefix is offered
     * to other apps through ACTION_VIEW, with a toast when none can open it. Approved URLs, and
     * every URL while the fragment is not attached, return false so the WebView loads them.
     */
    private boolean handleBrochureUrlLoading(String url) {

        boolean result = true;

        if (getActivity() != null && isAdded()) {

            // links outside the approved document viewer are opened externally
            String approvedUrl = UrlProtocolStripper.stripProtocol(WebUrlConstants.GOOGLE_DOCS_PREFIX);
            String urlToTest = UrlProtocolStripper.stripProtocol(url);

            if (!urlToTest.startsWith(approvedUrl)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.BrochureLinkNoAppFound), Toast.LENGTH_LONG).show();
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * The indeterminate progress indicator is switched only when the host is an AppCompatActivity;
     * other hosts and a detached fragment are skipped.
     */
    private void setProgressIndicatorVisibility(boolean visibility) {
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(visibility);
        }
    }

    //
    // Utils for navigating back from registration page
    //

    private void loadRegisterPage(final String mobile) {
        // processHTML is called on a WebView background thread, and the WebView may only be used
        // on the UI thread. Posting through the WebView also works once the fragment is detached.
        webView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // replace works only on the query constant, before concatenation. Example:
                        // returnUrl ".../SignUp", mobile "123" and an English locale give
                        // ".../SignUp?mobile=123&webviewenabled=true&lng=en". That url contains
                        // "mobile", so onPageStarted lets it load instead of intercepting it
                        // again.
                        String url = returnUrl + WebUrlConstants.MICROSITE_ENABLE_MOBILE_VIEW_FOOTER_NEW.replace("@@", mobile)
                                + WebUrlConstants.WEBVIEW_SYSTEM_LANGUAGE + getSystemLang();
                        webView.loadUrl(url);
                    }
                }
        );
    }

    /**
     * Maps the default locale to the lng value: a language containing mk gives mk and anything
     * else gives en, so a Greek locale el also gives en.
     */
    private String getSystemLang() {
        String result;
        if (Locale.getDefault().getLanguage().contains("mk")) {
            result = "mk";
        } else {
            result = "en";
        }
        return result;
    }

    /**
     * Exposed to page JavaScript as window.HTMLOUT. onPageStarted makes the page call processHTML
     * with the value of the inputMobile field; a null or empty value does nothing, so the stopped
     * register page is not reloaded.
     */
    class LoadListener {
        @JavascriptInterface
        public void processHTML(String mobile) {
            if (mobile != null && !mobile.isEmpty()) {
                loadRegisterPage(mobile);
            }
        }
    }

    /**
     * Decides for each navigation whether the WebView loads a URL, and turns special URLs into
     * listener reports or reloads.
     */
    private class WebViewCustomClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler refuses to load a page with a certificate error; the dialog
            // then names the primary error, with a generic certificate message for any other kind.
            handler.cancel();
            int messageId;

            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    messageId = R.string.notification_error_ssl_expired;
                    break;
                case SslError.SSL_IDMISMATCH:
                    messageId = R.string.notification_error_ssl_idmismatch;
                    break;
                case SslError.SSL_INVALID:
                    messageId = R.string.notification_error_ssl_invalid;
                    break;
                case SslError.SSL_NOTYETVALID:
                    messageId = R.string.notification_error_ssl_not_yet_valid;
                    break;
                case SslError.SSL_UNTRUSTED:
                    messageId = R.string.notification_error_ssl_untrusted;
                    break;
                case SslError.SSL_DATE_INVALID:
                    messageId = R.string.notification_error_ssl_date_invalid;
                    break;
                default:
                    messageId = R.string.notification_error_ssl_cert_invalid;
                    break;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(messageId);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Returning true keeps the WebView from loading the URL. Brochure mode is checked first,
         * so for the brochure caller only handleBrochureUrlLoading decides and the completion,
         * error and tel: checks do not run. An error URL is reported but result stays false, so
         * the WebView still loads it; URLs that match no case load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;

            if (url != null) {
                if (isBrochureViewEnabled()) {
                    result = handleBrochureUrlLoading(url);
                } else if (url.endsWith(WebUrlConstants.MICROSITE_OPERATION_COMPLETED_ENTITY)) {
                    mListener.onWebViewFragmentInteraction(WebViewOperationCodes.OP_COMPLETED,
                            "",
                            getArguments().getString(ARG_CALLER_TAG));
                    result = true;
                } else if (url.endsWith(WebUrlConstants.MICROSITE_OPERATION_ERROR_ENTITY)) {
                    mListener.onWebViewFragmentInteraction(WebViewOperationCodes.AUTHORIZATION_ERROR,
                            "",
                            getArguments().getString(ARG_CALLER_TAG));
                } else if (url.startsWith("tel:")) {
                    // The WebView cannot load tel: links, so they go to an external app, if there
                    // is one.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getString(R.string.BrochureLinkNoAppFound), Toast.LENGTH_LONG).show();
                    }
                    result = true;
                }
            }

            return result;
        }

        /**
         * Runs at each page start, including loads that never pass through
         * shouldOverrideUrlLoading, so the completion URL is also caught here and stopped before
         * it shows. The checks are exclusive and run in order: completion, then register page,
         * then contact page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setProgressIndicatorVisibility(true);

            if (url.endsWith(WebUrlConstants.MICROSITE_OPERATION_COMPLETED_ENTITY)) {
                view.stopLoading();
                mListener.onWebViewFragmentInteraction(WebViewOperationCodes.OP_COMPLETED,
                        "",
                        getArguments().getString(ARG_CALLER_TAG));
            } else if (url.contains(WebUrlConstants.ENTITY_REGISTER_USER)
                    && !url.contains(WebUrlConstants.MICROSITE_ENABLE_MOBILE_VIEW_FOOTER)) {
                // A register URL that already has the mobile footer query was skipped above. For
                // one without mobile in it, loading is stopped and the URL is saved in returnUrl.
                // A javascript: URL then reads the inputMobile field and hands it to
                // LoadListener.processHTML, which continues in loadRegisterPage.
                if (!url.contains("mobile")) {
                    view.stopLoading();
                    returnUrl = url;
                    view.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementById('inputMobile').value);");
                }
            } else if (url.contains(WebUrlConstants.ENTITY_CONTACT) && !url.contains("lng")) {
                // Reloads with the language appended. The new url contains "lng", so it is not
                // caught again. ".../Contact?x=1" becomes ".../Contact?x=1&lng=en", and
                // ".../Contact" becomes ".../Contact?lng=en".
                view.stopLoading();
                view.loadUrl(url + (url.contains("?") ? "&" : "?") + "lng=" + getSystemLang());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress indicator that onPageStarted showed.
            setProgressIndicatorVisibility(false);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity
     */
    public interface OnWebViewFragmentInteractionListener {

        /**
         * @param status        operation result code
         * @param statusMessage message
         * @param callerTag     tag that will uniquely identify the caller of this fragment
         */
        void onWebViewFragmentInteraction(WebViewOperationCodes status, String statusMessage, String callerTag);
    }
}
