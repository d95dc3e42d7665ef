/*
 * Holds a RecyclerView row's network image view and local image view, each looked up once by id in
 * the constructor, plus a position that callers can set and read back.
 */
package com.elrador.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.elrador.plantilla.R;

public class ViewHolder extends RecyclerView.ViewHolder {
    public NetworkImageView imagen;
    public ImageView imagenLocal;
    /**
     * Stays 0 until setPosicion is called.
     */
    public int posicion = 0;
    public ViewHolder(View v) {
        super(v);
        imagenLocal = (ImageView) v.findViewById(R.id.imageviewLocal);
        imagen = (NetworkImageView) v.findViewById(R.id.networkview);
    }
    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }
    public int getPosicion() {
        return this.posicion;
    }
}
