/*
 * Supplies the pages of the tabbed postcard menu: one page per album in the preference manager's
 * album list, titled with the album name. Each page is a FragmentPostalesGrid, or a
 * FragmentPostalesFull starting at postcard 0 when versionCompacta is set. As a
 * FragmentStatePagerAdapter, it lets pages far from the current one be destroyed and rebuilt later
 * through getItem.
 */
package com.elrador.tipos.postales;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;

import java.util.ArrayList;
import java.util.List;

public class MiFragmentPagerAdapterCategoriasPostales extends FragmentStatePagerAdapter {

    /**
     * Fixed at construction, so albums stored later do not change the page count until a new
     * adapter is built.
     */
    int PAGE_COUNT;
    private List<Photoset> albumsPostales = new ArrayList<Photoset>();
    /**
     * Overwritten on each compact getItem call.
     */
    private ArrayList<ImagenOnline> postalesDelAlbum;
    private boolean versionCompacta = false;
    FragmentManager fm2;

    public MiFragmentPagerAdapterCategoriasPostales(FragmentManager fm, boolean versionCompacta) {
        super(fm);
        albumsPostales = AppController.getInstance().getPrefManger().getListaAlbumsPostales();
        this.versionCompacta = versionCompacta;
        fm2 = fm;
        PAGE_COUNT =  albumsPostales.size();

    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle datos = new Bundle();
        datos.putString("nombre", albumsPostales.get(position).getNombre());
        Fragment f;
        if(versionCompacta){
            // Compact pages receive the loaded list and category directly; grid pages get only
            // "nombre" and load their list in their own onCreate.
            postalesDelAlbum = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getPostalesDelAlbum(albumsPostales.get(position).getNombre());
            datos.putInt("posicion",0);
            datos.putSerializable("lista",postalesDelAlbum);
            datos.putString("categoria", albumsPostales.get(position).getNombre());
            f = FragmentPostalesFull.newInstance(datos);

        }
        else{
            f = FragmentPostalesGrid.newInstance(datos);
        }

        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return albumsPostales.get(position).getNombre();
    }



}
