/*
 * Provides one pager page per background album, reading the album list from the preference manager
 * once in the constructor. Each page's fragment is chosen by the versionCompacta flag. When it is
 * set, the page is a full editor fragment that gets the album's backgrounds, the sticker album
 * list, the category name and a start position of 0. When it is not set, the page is a grid
 * fragment that gets only the album name under "nombre". Page titles are the album names.
 */
package com.elrador.tipos.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;

import java.util.ArrayList;
import java.util.List;

public class MiFragmentPagerAdapterCategoriasEditor extends FragmentStatePagerAdapter {
    private boolean versionCompacta=false;
    private List<Photoset> albumsFondos=new ArrayList<>();
    int PAGE_COUNT;
    ArrayList<ImagenOnline> fondosAlbum;
    ArrayList<Photoset> stickers;


    public MiFragmentPagerAdapterCategoriasEditor(FragmentManager fm, boolean versionCompacta)
    {
        super(fm);
        albumsFondos= AppController.getInstance().getPrefManger().getListaAlbumsFondos();
        // The count is taken once here, so albums added to preferences later only appear when a
        // new adapter is built.
        PAGE_COUNT=albumsFondos.size();
        this.versionCompacta=versionCompacta;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


    @Override
    public Fragment getItem(int position)
    {
        Bundle datos=new Bundle();
        datos.putString("nombre",albumsFondos.get(position).getNombre());
        Fragment f;

        if(versionCompacta) {
            // These lists are fetched again for every page created, and the fields hold whichever
            // page was built last.
            fondosAlbum= (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getFondosDelAlbum(albumsFondos.get(position).getNombre());
            stickers= (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
            datos.putSerializable("lista",fondosAlbum);
            datos.putSerializable("lista_stickers", stickers);
            datos.putString("categoria",albumsFondos.get(position).getNombre());
            // Position 0 makes the full editor open on the album's first background.
            datos.putInt("posicion",0);
            f= FragmentEditorFull.newInstance(datos);
        }
        else
        {
            f= FragmentEditorGrid.newInstance(datos);
        }

        return f;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return albumsFondos.get(position).getNombre();
    }
}
