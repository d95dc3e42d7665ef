/*
 * Adapter for a list of text cards in which taps keep one card active at a time. The list comes
 * from the Bundle entry lista. anterior points to the holder of the active card, so a tap on
 * another card can switch the first one off.
 */
package com.elrador.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrador.plantilla.R;

import java.util.List;

public class RecyclerViewAdapterTexto  extends RecyclerView.Adapter<ViewHolderTexto> {


    private List<String> itemList ;
    ViewHolderTexto anterior;

    public RecyclerViewAdapterTexto(Context context, Bundle b) {
        // The entry must hold a serializable List of strings, because it is cast without a check.
        itemList = (List<String>) b.getSerializable("lista");
    }

    @Override
    public ViewHolderTexto onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_texto, null);
        return new ViewHolderTexto(layoutView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final ViewHolderTexto holder, int position) {
        final ViewHolderTexto vh = holder;
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: card 2 is active and card 5 is tapped. Card 2 is switched off here,
                // then card 5 turns on and becomes anterior. Tapping 5 again turns it off and
                // clears anterior.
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


    public int getItemCount() {
        return this.itemList.size();
    }
}
