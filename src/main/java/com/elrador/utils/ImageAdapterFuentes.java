/*
 * Adapter for a font picker. Each item is a centred TextView that shows the same sample text in
 * one font file read from the assets fuentes folder, in a colour shared by all items. setText and
 * setColor change the text and colour for views built after the call.
 */
package com.elrador.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageAdapterFuentes extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> fuentes = new ArrayList<>();
    private String texto;
    private int _Color = Color.RED;

    public ImageAdapterFuentes(Context c) {
        mContext = c;
    }

    public ImageAdapterFuentes(Context c, ArrayList<String>listaFuentes, String textoInicial) {
        mContext = c;
        texto = textoInicial;
        // The list is kept by reference, not copied. The one-argument constructor leaves it empty,
        // so the count is zero.
        fuentes = listaFuentes;
    }

    public void setText(String text) {
        texto = text;
    }
    public void setColor(int color) {
        _Color = color;
    }

    public int getCount() {
        return fuentes.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    public String getThumbId(int position) {
        return fuentes.get(position);
    }

    // create a new TextView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
        } else {
            tv = (TextView) convertView;
        }

        Typeface fuente = Typeface.createFromAsset(mContext.getAssets(), "fuentes/" + fuentes.get(position));
        // The tag holds the full asset path, so code that reads a clicked view can load the same
        // Typeface.
        tv.setTag("fuentes/"+fuentes.get(position));
        tv.setTypeface(fuente);
        tv.setTextColor(_Color);
        // The single-argument setTextSize uses scaled pixels, so this is 50 sp.
        tv.setTextSize(50);
        tv.setText(texto);
        tv.setBackgroundColor(Color.TRANSPARENT);
        return tv;
    }
}
