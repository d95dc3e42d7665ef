/*
 * Creates the typeface from the asset path once, in the constructor, then applies it with the
 * subpixel flag to the paint both when text is measured and when it is drawn.
 */
package com.elrador.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws a text span in a font read from the assets, e.g. "fuentes/x.ttf" (MainActivity.ponerTitulo).
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpan(Context context, String fuente) {
        typeface = Typeface.createFromAsset(context.getAssets(), fuente);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Applying it here as well keeps measured widths and line breaks matching the drawn
        // glyphs.
        aplicar(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        aplicar(tp);
    }

    private void aplicar(Paint p) {
        p.setTypeface(typeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
