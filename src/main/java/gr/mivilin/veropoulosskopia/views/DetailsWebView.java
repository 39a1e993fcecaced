/*
 * WebView that shows an HTML string with no base URL over a transparent background, and on API 11
 * and later it renders in a software layer.
 */
package gr.mivilin.veropoulosskopia.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class DetailsWebView extends WebView {

    public DetailsWebView(Context context) {
        super(context);
    }

    public DetailsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadDetails(String data) {
        loadDataWithBaseURL(null, data, "text/html", "UTF-8",null);
        // A fully transparent color, so whatever lies behind the view shows through the page.
        setBackgroundColor(0x00000000);
        
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }
}
