/*
 * Holds a RecyclerView row's local image view, looked up once by id when the holder is built.
 */
package com.elrador.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elrador.plantilla.R;

public class ViewHolderImagenLocal extends RecyclerView.ViewHolder {
    public ImageView imagen;
    public ViewHolderImagenLocal(View v) {
        super(v);
        imagen = (ImageView) v.findViewById(R.id.imageviewLocal);
    }
}
