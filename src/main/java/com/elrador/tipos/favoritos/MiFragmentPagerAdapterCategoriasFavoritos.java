/*
 * Supplies the favourites pager used by FragmentFavoritosMenu, with one page per favourite type
 * that has entries. The constructor reads the postcard, frame and text-only favourites once. It
 * counts the non-empty lists into PAGE_COUNT and adds their titles to nombres, so the count and
 * titles stay fixed for the adapter's life. getItem then builds each page on demand, choosing the
 * fragment by comparing the page's title with the type title strings.
 */
package com.elrador.tipos.favoritos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.recursos.R;
import com.elrador.tipos.marcos.FragmentMarcosFull;
import com.elrador.tipos.postales.FragmentPostalesFull;

import java.util.ArrayList;
import java.util.List;

public class MiFragmentPagerAdapterCategoriasFavoritos extends FragmentStatePagerAdapter {
    FragmentManager fm2;
    /**
     * Always equal to nombres.size(), since both grow together in the constructor; getCount
     * returns it.
     */
    int PAGE_COUNT;
    private Context c;
    private boolean versionCompacta = false;
    private List<ImagenOnline> postales = new ArrayList<>();
    private List<ImagenOnline> marcos = new ArrayList<>();
    private List<String> textos = new ArrayList<>();
    /**
     * Page titles in a fixed order: postcards, frames, text-only. For example, with no frame
     * favourites, page 0 is postcards and page 1 is text-only.
     */
    private List<String> nombres = new ArrayList<>();
    ArrayList<ImagenOnline> favoritos;
    ArrayList<String> textosFavoritos;
    ArrayList<Photoset> stickers;

    public MiFragmentPagerAdapterCategoriasFavoritos(Context context, FragmentManager fm, boolean versionCompacta) {
        super(fm);
        this.versionCompacta = versionCompacta;
        fm2 = fm;
        this.c = context;
        PAGE_COUNT = 0;
        // Favourites added after construction are not counted. A new adapter, built by each
        // onCreateView of the menu, picks them up.
        postales = AppController.getInstance().getPrefManger().cogerFavoritosPostales(c.getString(R.string.tituloTipoPostales));
        if (postales != null && postales.size() > 0) {
            PAGE_COUNT++;
            nombres.add(c.getString(R.string.tituloTipoPostales));
        }
        marcos = AppController.getInstance().getPrefManger().cogerFavoritosMarcos(c.getString(R.string.tituloTipoMarcos));
        if (marcos != null && marcos.size() > 0) {
            PAGE_COUNT++;
            nombres.add(c.getString(R.string.tituloTipoMarcos));
        }
        textos = AppController.getInstance().getPrefManger().cogerFavoritosSoloTexto(c.getString(R.string.tituloTipoSoloTexto));
        if (textos != null && textos.size() > 0) {
            PAGE_COUNT++;
            nombres.add(c.getString(R.string.tituloTipoSoloTexto));
        }

    }


    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;

        // Every page gets its title under "tipo". Outside compact mode, that is the grid
        // fragment's only argument.
        Bundle datos = new Bundle();
        datos.putString("tipo", nombres.get(position));

        if (versionCompacta) {
            datos.putString("categoria", nombres.get(position));
            // nombres only holds these three title strings, taken from the same resources, so one
            // branch always matches and f is set.
            if (nombres.get(position).compareToIgnoreCase(c.getString(R.string.tituloTipoPostales)) == 0) {
                // Lists are re-read here rather than taken from the constructor, so a page
                // recreated by the state adapter gets the current favourites.
                favoritos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().cogerFavoritosPostales(nombres.get(position));
                datos.putSerializable("lista", favoritos);
                datos.putInt("posicion", 0);
                datos.putBoolean("veniomos_de_favoritos", true);
                f = FragmentPostalesFull.newInstance(datos);
            } else
            if (nombres.get(position).compareToIgnoreCase(c.getString(R.string.tituloTipoMarcos)) == 0) {
                favoritos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().cogerFavoritosMarcos(nombres.get(position));
                stickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
                datos.putSerializable("lista", favoritos);
                datos.putSerializable("lista_stickers", stickers);
                datos.putString("categoria", nombres.get(position));
                datos.putInt("posicion", 0);
                datos.putBoolean("veniomos_de_favoritos", true);
                f = FragmentMarcosFull.newInstance(datos);
            } else
            if (nombres.get(position).compareToIgnoreCase(c.getString(R.string.tituloTipoSoloTexto)) == 0) {
                textosFavoritos = (ArrayList<String>) AppController.getInstance().getPrefManger().cogerFavoritosSoloTexto(nombres.get(position));
                // Compact mode passes the texts to FragmentFavoritosGrid under "lista", whereas
                // FragmentFavoritosMenuCompacta uses "textos".
                datos.putSerializable("lista", textosFavoritos);
                datos.putInt("posicion", 0);
                f = FragmentFavoritosGrid.newInstance(datos);
            }

        } else {
            f = FragmentFavoritosGrid.newInstance(datos);
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same list as getItem, so each tab label and its page content always match.
        return nombres.get(position);
    }

}
