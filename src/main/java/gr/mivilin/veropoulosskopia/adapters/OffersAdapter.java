/*
 * Binds each Product to a row inflated from products_layout. Each row shows an image loaded into a
 * square half the list's width, the description, the discount, a date range and two price texts
 * that are hidden when empty. A ViewHolder stored as the row's tag caches the child views, so they
 * are looked up only when a row is first inflated. The constructor's context is used to inflate
 * rows, load images and format strings.
 */
package gr.mivilin.veropoulosskopia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.classes.Product;
import gr.mivilin.veropoulosskopia.views.ProductsPriceView;

import java.util.List;

/**
 * Custom adapter of the Offers. Connection between the specified data and the UI.
 */
public class OffersAdapter extends ArrayAdapter<Product> {
    private Context context;

    public OffersAdapter(Context context, List<Product> offers) {
        // The list goes to the base adapter, which getItem reads from. The context is kept
        // separately because the base constructor here gets only the list.
        super(offers);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.products_layout, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imgProductImage);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.prgProductImage);
            holder.description = (TextView) convertView.findViewById(R.id.txtProductDescription);
            holder.discount = (TextView) convertView.findViewById(R.id.txtOffersDiscount);
            // Both price texts come from the one compound price view: its old-price text becomes
            // initialValue and its current-price text becomes finalValue.
            holder.initialValue = ((ProductsPriceView)convertView.findViewById(R.id.lytProductPriceView)).getOldPrice();
            holder.finalValue = ((ProductsPriceView)convertView.findViewById(R.id.lytProductPriceView)).getPrice();
            holder.duration = (TextView) convertView.findViewById(R.id.txtProductDuration);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The anonymous Callback can only capture a final local, and holder is assigned in two
        // branches, so it is copied here.
        final ViewHolder finalHolder = holder;
        Product product = getItem(position);
        // For example, a parent 1080 pixels wide gives a 540 by 540 target, and centerInside fits
        // the image inside that box while keeping its aspect ratio.
        int targetWidth = parent.getWidth()/2;
        Picasso.with(context).load(product.getImageUrl()).resize(targetWidth, targetWidth).centerInside().
                error(R.drawable.no_image).into(holder.image, new Callback() {
            // Success and error end the same way: the spinner is hidden and the image is shown. On
            // error the image holds the no_image drawable.
            @Override
            public void onSuccess() {
                finalHolder.progressBar.setVisibility(View.GONE);
                finalHolder.image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                finalHolder.progressBar.setVisibility(View.GONE);
                finalHolder.image.setVisibility(View.VISIBLE);
            }
        });

        holder.description.setText(product.getDescription());
        holder.discount.setText(product.getDiscount());
        // The format string gets the start date and the end date as its two arguments.
        holder.duration.setText(context.getString(R.string.ProductDurationText, product.getDateFrom(), product.getDateTo()));

        // Rows are recycled, so visibility is set in both directions. A row that hid an empty
        // price must show it again for the next product.
        setValueForNotEmpty(holder.finalValue, product.getFinalValue());
        setValueForNotEmpty(holder.initialValue, product.getInitialValue());

        return convertView;
    }

    private void setValueForNotEmpty(TextView textView, String value){
        // Null, empty or whitespace-only values such as "  " hide the view. Any other value is
        // shown unchanged, untrimmed.
        if (value == null || value.trim().length() == 0){
            textView.setVisibility(View.GONE);
        } else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    private static class ViewHolder {
        public ImageView image;
        public ProgressBar progressBar;
        public TextView description;
        public TextView discount;
        public TextView initialValue;
        public TextView finalValue;
        public TextView duration;
    }
}
