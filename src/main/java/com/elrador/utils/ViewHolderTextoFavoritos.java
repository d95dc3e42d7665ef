/*
 * Shows one card of the favourites text list and wires its editor and share buttons, each reading
 * the card's current text when clicked. The editor button gathers the first backgrounds album's
 * images and the sticker albums from the app's preference manager, packs them with the text into a
 * Bundle and hands it to MainActivity. Share passes the text to Utils. This class never hides the
 * editor button. setActivado and setDesactivado switch between an expanded themed card with its
 * button row and a collapsed white one.
 */
package com.elrador.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;

import java.util.ArrayList;
import java.util.List;

////////////////////////
//CLASE VIEWHOLDER PARA EL TEXTO FAVORITOS
////////////////////////

public class ViewHolderTextoFavoritos extends RecyclerView.ViewHolder {
    public TextView tv;
    public View view;
    public ImageView botonBorrar, botonEditor, botonCompartir;
    Context c;

    public LinearLayout ln;
    public CardView cv;
    /**
     * Set by setActivado and setDesactivado to record the state last applied, and public so it can
     * be read from outside the holder.
     */
    public boolean activado;

    public ViewHolderTextoFavoritos(View itemView, final Context c) {
        super(itemView);
        this.c = c;

        ln = (LinearLayout) itemView.findViewById(R.id.botoneraAccionesSoloTexto);
        // The item view itself is the card, so the layout root must be a CardView or this cast
        // fails.
        cv = (CardView) itemView;
        tv = (TextView) itemView.findViewById(R.id.texto);
        botonBorrar = (ImageView) itemView.findViewById(R.id.botonSolotextoBorrar);

        botonEditor = (ImageView) itemView.findViewById(R.id.botonSolotextoEditor);
        botonEditor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<Photoset> albumesFondos = AppController.getInstance().getPrefManger().getListaAlbumsFondos();
                // Only the first backgrounds album is used, so the album list must not be empty;
                // the casts expect ArrayList results so they can be stored in the Bundle as
                // Serializable.
                ArrayList<ImagenOnline> fondos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getFondosDelAlbum(albumesFondos.get(0).getNombre());

                ArrayList<Photoset> albumsStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
                String texto = tv.getText().toString();
                Bundle datos = new Bundle();
                datos.putSerializable("Texto_extra", texto);
                datos.putSerializable("lista", fondos);
                datos.putSerializable("lista_stickers", albumsStickers);
                // With a host other than MainActivity the Bundle is built and then dropped.
                if (c instanceof MainActivity) {
                    ((MainActivity) c).cargarEditorFull(datos);
                }
            }
        });

        botonCompartir = (ImageView) itemView.findViewById(R.id.botonSolotextoCompartir);
        botonCompartir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String texto = tv.getText().toString();

                Utils.compartirSoloTexto(c, texto);

            }
        });

        view = itemView;

    }

    public void setDesactivado() {

        activado = false;
        // GONE removes the button row from the layout, so a collapsed card takes only the height
        // of its text.
        ln.setVisibility(View.GONE);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = c.getTheme();
        theme.resolveAttribute(R.attr.primary_light, typedValue, true);
        int colorFondo = typedValue.data;

        // The TypedValue is reused, and each resolveAttribute overwrites its data, so each colour
        // is copied out before the next lookup.
        theme.resolveAttribute(R.attr.secondary_text, typedValue, true);
        int colorTexto = typedValue.data;


        cv = (CardView) view.findViewById(R.id.card_view);
        tv = (TextView) view.findViewById(R.id.texto);

        // The collapsed card is plain white with the theme's secondary text colour.
        cv.setCardBackgroundColor(Color.WHITE);
        tv.setTextColor(colorTexto);
    }


    /**
     * The reverse of setDesactivado: shows the button row, paints the card with the theme's
     * primary_light colour and the text with primary_text.
     */
    public void setActivado() {

        activado = true;
        ln.setVisibility(View.VISIBLE);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = c.getTheme();
        theme.resolveAttribute(R.attr.primary_light, typedValue, true);
        int colorFondo = typedValue.data;

        theme.resolveAttribute(R.attr.primary_text, typedValue, true);
        int colorTexto = typedValue.data;

        cv = (CardView) view.findViewById(R.id.card_view);
        tv = (TextView) view.findViewById(R.id.texto);

        cv.setCardBackgroundColor(colorFondo);
        tv.setTextColor(colorTexto);
    }
}
