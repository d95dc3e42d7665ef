/*
 * Grid adapter that shows remote images from an array of URLs through Volley NetworkImageView. It
 * uses the application-wide ImageLoader, so all items share one loader. New views get a
 * placeholder drawable that shows until the download finishes, and recycled views are pointed at
 * the new URL.
 */
package com.elrador.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elrador.app.AppController;
import com.elrador.recursos.R;

public class ImageAdapterOnline extends BaseAdapter {
    private Context mContext;
    private String[] mThumbUrls = {  };
    static boolean descargado = false;
    ProgressBar progressBar;
    public ImageAdapterOnline(Context c) {
        mContext = c;
    }

    public ImageAdapterOnline(Context c, String[] stikers) {
        mContext = c;
        // The array is kept as given. The one-argument constructor leaves it empty, so getCount
        // returns 0.
        mThumbUrls = stikers;
    }

    public int getCount() {
        return mThumbUrls.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    public String getThumbId(int position) {
        return mThumbUrls[position];
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // if it's not recycled, initialize some attributes
        NetworkImageView imageView;
        if (convertView == null) {
            imageView = new NetworkImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setTag(mThumbUrls[position]);
            imageView.setDefaultImageResId(R.drawable.descargando);
            // Each view gets id 100 plus its position, so item 3 is id 103. Recycled views are
            // renumbered below.
            imageView.setId(100+position);
        } else {
            imageView = (NetworkImageView) convertView;
            imageView.setId(100+position);
        }
        // This runs for new and recycled views alike, so each bind loads the URL for the view's
        // current position.
        imageView.setImageUrl(mThumbUrls[position], imageLoader);
        return imageView;
    }
}
