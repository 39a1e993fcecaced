/*
 * Vertical LinearLayout that inflates the price layout into itself and keeps its two text views,
 * the current price and the old price. Callers fill them in through the getters.
 */
package gr.mivilin.veropoulosskopia.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.mivilin.veropoulosskopia.R;

public class ProductsPriceView extends LinearLayout {

    private TextView price;
    private TextView oldPrice;

    public ProductsPriceView(Context context) {
        super(context);
        init();
    }

    public ProductsPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ProductsPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // The layout is added straight into this view as its root, so findViewById below finds its
        // children.
        inflate(getContext(),R.layout.layout_priceview,this);

        price = (TextView) findViewById(R.id.txtPriceViewPrice);
        oldPrice = (TextView) findViewById(R.id.txtPriceViewOldPrice);
    }

    /**
     * Returns the view found during init; it is null if the layout has no view with that id.
     */
    public TextView getPrice() {
        return price;
    }

    public TextView getOldPrice() {
        return oldPrice;
    }
}
