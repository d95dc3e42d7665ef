/*
 * Variant of the text-card adapter for the favourites screen. Each card has the same one-active
 * tap behaviour plus a delete button. Deleting removes the text from the stored favourites of the
 * text-only type and drops it from the list and the view. When the list becomes empty, it asks
 * MainActivity to adjust its menu and reload the favourites screen.
 */
package com.elrador.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrador.app.AppController;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;

import java.util.List;

public class RecyclerViewAdapterTexto_favoritos extends RecyclerView.Adapter<ViewHolderTextoFavoritos> {
    ViewHolderTextoFavoritos anterior;
    Context c;
    private List<String> itemList;

    public RecyclerViewAdapterTexto_favoritos(Context context, Bundle b) {
        c = context;
        itemList = (List<String>) b.getSerializable("lista");
    }

    @Override
    public ViewHolderTextoFavoritos onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_texto_favoritos, null);
        return new ViewHolderTextoFavoritos(layoutView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final ViewHolderTextoFavoritos holder, final int position) {
        final ViewHolderTextoFavoritos vh = holder;
        holder.botonBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is found by getAdapterPosition at delete time, not by the bound
                // position, because earlier removals shift later items up.
                String s = itemList.get(vh.getAdapterPosition());
                AppController.getInstance().getPrefManger().borrarDeFavoritos(s, c.getString(com.elrador.recursos.R.string.tituloTipoSoloTexto));
                itemList.remove(vh.getAdapterPosition());
                // The adapter is notified last, so getAdapterPosition still gives the removed
                // row's index through all three uses.
                notifyItemRemoved(vh.getAdapterPosition());
                // The MainActivity check guards the cast. With any other context, an empty list
                // just shows no cards.
                if (itemList.size() == 0 && c instanceof MainActivity) {
                    ((MainActivity) c).ajustarMenu();
                    ((MainActivity) c).cargarMenuFavoritos();
                }
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-active rule as the plain text adapter: any other active card is
                // switched off before this one toggles.
                if (anterior != null && vh.getAdapterPosition() != anterior.getAdapterPosition()) {
                    anterior.setDesactivado();
                    anterior = null;
                }
                if (vh.activado) {
                    vh.setDesactivado();
                    anterior = null;
                } else {
                    vh.setActivado();
                    anterior = vh;

                }
            }
        });
        // A recycled holder may still show the card that was active at its old position.
        if (vh.activado) {
            vh.setDesactivado();
            anterior = null;
        }
        holder.tv.setText(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }
}
