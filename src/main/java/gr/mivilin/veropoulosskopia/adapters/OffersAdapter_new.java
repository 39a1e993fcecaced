/*
 * Binds Product_new items, which carry only an image URL, to rows from products_layout_new that
 * hold just an image and a progress spinner. Rows are recycled through a ViewHolder kept as the
 * view's tag. A non-null URL is first passed through
 * StringUtils.stringByAddingPercentEscapesUsingEncoding and then loaded at its own size, with no
 * resize. A failed load hides both the spinner and the image, so the row shows neither.
 */
package gr.mivilin.veropoulosskopia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.classes.Product_new;
import gr.mivilin.veropoulosskopia.utils.StringUtils;

import java.util.List;

/**
 * Custom adapter of the Offers_new. Connection between the specified data and the UI.
 */
public class OffersAdapter_new extends ArrayAdapter<Product_new> {
    private Context context;

    public OffersAdapter_new(Context context, List<Product_new> offers) {
        super(offers);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.products_layout_new, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imgProductImageNew);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.prgProductImageNew);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // Only a null URL takes the else branch. An empty or blank string still goes through
        // escaping and loading.
        if (getItem(position).getImageUrl() != null) {
            final ViewHolder finalHolder = holder;
            Product_new product = getItem(position);
            String url = StringUtils.stringByAddingPercentEscapesUsingEncoding(product.getImageUrl());
            Picasso.with(context).load(url).error(R.drawable.no_image).into(holder.image, new Callback() {
                @Override
                public void onSuccess() {
                    finalHolder.progressBar.setVisibility(View.GONE);
                    finalHolder.image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    finalHolder.progressBar.setVisibility(View.GONE);
                    // Unlike OffersAdapter, an error leaves the image hidden rather than showing
                    // the no_image drawable.
                    finalHolder.image.setVisibility(View.GONE);
                }
            });
        } else {
            // A recycled row stays hidden until a later successful load makes the image visible
            // again. A load still pending for the row's previous item is cancelled.
            Picasso.with(context).cancelRequest(holder.image);
            holder.progressBar.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView image;
        public ProgressBar progressBar;
    }
}
