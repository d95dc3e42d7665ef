/*
 * Pager adapter that makes one list page per text category found in the assets, and loads a
 * category's texts only when its page is created.
 */
package com.elrador.tipos.solotexto;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elrador.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MiFragmentPagerAdapterCategoriasSoloTexto extends FragmentStatePagerAdapter {
    int PAGE_COUNT;
    Context c;
    private List<String> categorias = new ArrayList<>();
    private ArrayList<String> textos = new ArrayList<>();

    public MiFragmentPagerAdapterCategoriasSoloTexto(Context c, FragmentManager fm) {
        super(fm);
        this.c = c;
        categorias = Utils.listTXTInAssetFilesLocated(c);
        // If the asset listing is null or empty, PAGE_COUNT stays 0 and the pager shows no pages.
        if(categorias != null && categorias.size()>0)
            PAGE_COUNT = categorias.size();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // The textos field is overwritten on each call. The Bundle carries the category name and
        // its texts to the list fragment.
        textos = Utils.leerArchivoAssetsArray(c, categorias.get(position),"textos");
        Bundle datos = new Bundle();
        datos.putString("nombre", categorias.get(position));
        datos.putStringArrayList("textos", textos);
        return FragmentSoloTextoListView.newInstance(datos);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the piece after the first dot, so a name a.b.txt gives b. Each category
        // name therefore needs at least one dot.
        return categorias.get(position).split("\\.")[1];
    }
}
