/*
 * Pager adapter that gives one page per frame album, titled with the album's name. The album list
 * is read once in the constructor, and the page count is fixed to its size. getItem builds a
 * FragmentMarcosFull with the album's frames and sticker albums already in its arguments when
 * versionCompacta is set. Otherwise it builds a FragmentMarcosGrid that gets only the name and
 * loads its own data.
 */
package com.elrador.tipos.marcos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;

import java.util.ArrayList;
import java.util.List;

public class MiFragmentPagerAdapterCategoriasMarcos extends FragmentStatePagerAdapter {
    /**
     * Set once from the album count, so albums added later do not appear until a new adapter is
     * built.
     */
    int PAGE_COUNT;
    private ArrayList<ImagenOnline> albumFrames;
    private ArrayList<Photoset> albumStickers;
    private boolean versionCompacta = false;

    private List<Photoset> albumsMarcos = new ArrayList<>();

    public MiFragmentPagerAdapterCategoriasMarcos(FragmentManager fm, boolean versionCompacta) {
        super(fm);
        albumsMarcos = AppController.getInstance().getPrefManger().getListaAlbumsMarcos();
        this.versionCompacta = versionCompacta;
        PAGE_COUNT=albumsMarcos.size();
    }
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;

        Bundle datos = new Bundle();
        datos.putString("nombre",albumsMarcos.get(position).getNombre());

        // The full view gets its frame list ready-made and starts at frame 0.
        if(versionCompacta) {
            albumFrames = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getMarcosDelAlbum(albumsMarcos.get(position).getNombre());
            albumStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
            datos.putSerializable("lista", albumFrames);
            datos.putSerializable("lista_stickers", albumStickers);
            datos.putString("categoria", albumsMarcos.get(position).getNombre());
            datos.putInt("posicion", 0);
            f = FragmentMarcosFull.newInstance(datos);
        }else {
            // The grid gets only "nombre" and fetches the album's frames itself in onCreate.
            f = FragmentMarcosGrid.newInstance(datos);
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return albumsMarcos.get(position).getNombre();
    }
}
