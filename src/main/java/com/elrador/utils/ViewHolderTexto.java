/*
 * Shows one card of the plain-text list in a RecyclerView and wires its three action buttons, each
 * reading the card's current text at click time. Favourites saves the text through the app's
 * preference manager and asks MainActivity to refresh its menu. The editor button packs the text
 * with background and sticker lists into a Bundle for MainActivity, and share passes the text to
 * Utils. A stored preference, read once in the constructor, decides whether the editor button
 * shows. setActivado and setDesactivado switch the card between an expanded themed state with
 * buttons and a collapsed white one.
 */
package com.elrador.utils;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;

import java.util.ArrayList;
import java.util.List;

////////////////
//CLASE VIEWHOLDER PARA EL TEXTO COMPLETO
///////////////


public class ViewHolderTexto extends RecyclerView.ViewHolder {

    /**
     * Every button reads this view's content when clicked, so the text shared or saved is whatever
     * the card shows at that moment.
     */
    public TextView tv;
    public View view;
    ImageView botonEditor;
    ImageView botonFavoritos;
    ImageView botonCompartir;
    CardView cv;
    LinearLayout ln;
    Context c;
    /**
     * Records which of setActivado or setDesactivado ran last.
     */
    boolean activado;
    /**
     * Defaults to false, so the editor button stays hidden unless the stored preference turns it
     * on.
     */
    boolean tieneEditor = false;

    public ViewHolderTexto(View itemView, final Context c) {

        super(itemView);

        this.c = c;

        // Only an existing key overrides the default, and it is read once per holder, so a later
        // change to the preference does not affect holders already created.
        SharedPreferences preferences = c.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        if (preferences.contains("tieneEditor")) {
            tieneEditor = preferences.getBoolean("tieneEditor", false);
        }

        ln = (LinearLayout) itemView.findViewById(R.id.botoneraAccionesSoloTexto);
        // The item view itself is the card, so the layout root must be a CardView or this cast
        // fails.
        cv = (CardView) itemView;
        tv = (TextView) itemView.findViewById(R.id.texto);

        botonFavoritos = (ImageView) itemView.findViewById(R.id.botonSolotextoFavoritos);
        botonFavoritos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String texto = tv.getText().toString();

                // The text is stored under the plain-text type title taken from the shared
                // resources module.
                AppController.getInstance().getPrefManger().anadirFavoritosSoloTexto(c.getString(com.elrador.recursos.R.string.tituloTipoSoloTexto), texto);

                Toast.makeText(c, c.getString(com.elrador.recursos.R.string.anadidoFavoritos), Toast.LENGTH_SHORT).show();

                // Only a MainActivity host rebuilds its menu; with any other context the favourite
                // is still saved and the toast still shown.
                if (c instanceof MainActivity) {
                    ((MainActivity) c).ajustarMenu();
                }

            }
        });

        botonEditor = (ImageView) itemView.findViewById(R.id.botonSolotextoEditor);
        botonEditor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<Photoset> albumesFondos = AppController.getInstance().getPrefManger().getListaAlbumsFondos();
                // Only the first backgrounds album is sent, so the album list must hold at least
                // one entry; the cast expects an ArrayList so the list can go into the Bundle as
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

        if (!tieneEditor) {
            // INVISIBLE keeps the button's space in the row, so the other buttons do not shift.
            botonEditor.setVisibility(View.INVISIBLE);
        }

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
        // GONE removes the button row from the layout, collapsing the card to just its text.
        ln.setVisibility(View.GONE);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = c.getTheme();
        theme.resolveAttribute(R.attr.primary_light, typedValue, true);
        int colorFondo = typedValue.data;

        // The same TypedValue is reused, and each resolveAttribute overwrites its data, so each
        // colour is copied out before the next lookup.
        theme.resolveAttribute(R.attr.secondary_text, typedValue, true);
        int colorTexto = typedValue.data;


        // Card and text are looked up again from the stored item view before they are recoloured.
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
