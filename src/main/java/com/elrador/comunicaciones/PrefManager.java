/*
 * Persists image album catalogues, favourites and one cover album in Android SharedPreferences,
 * each stored as a Gson JSON string. Each album kind (postales, fondos, marcos, stickers, publi)
 * has its own preference file holding one JSON array of Photoset under a fixed key. The getters
 * parse that array, sort it by title ignoring case, and the DelAlbum lookups search it by name.
 * Favourites share one file keyed by the caller's category name, holding either ImagenOnline or
 * String arrays. Every write reassigns the shared editor field and commits before returning.
 */
package com.elrador.comunicaciones;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wraps eight preference files opened once in the constructor; each method re-reads and re-parses
 * the stored JSON, so nothing is cached between calls.
 */
public class PrefManager {

    private static final String TAG = PrefManager.class.getSimpleName();

    // Shared preferences file name
    private static final String PREF_NAME = "DATOS";
    /**
     * Preference file names, one file per album kind plus favourites, cover and publi.
     */
    private static final String PREF_POSTALES = "POSTALES";
    private static final String PREF_STICKERS = "STICKERS";
    private static final String PREF_FONDOS = "FONDOS";
    private static final String PREF_MARCOS = "MARCOS";
    private static final String PREF_FAVORITOS="FAVORITOS";
    private static final String PREF_PORTADAS="PORTADAS";
    private static final String PREF_PUBLI="PUBLI";
    private static final String KEY_PUBLI="Albums Publi interna";
    /**
     * Keys under which each album file stores its single JSON array of Photoset.
     */
    private static final String KEY_POSTALES = "Album_Postales";
    private static final String KEY_FONDOS = "Albums_Fondos";
    private static final String KEY_STICKERS = "Albums_Stickers";
    private static final String KEY_PORTADAS = "Album_Portadas";
    private static final String KEY_MARCOS = "Albums_Marcos";
    private static final String KEY_LISTAIMAGENES = "Lista Imagenes";

    /**
     * Every file opened here is private to this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context _context;
    /**
     * One handle per preference file; all eight are assigned in the constructor and never
     * reassigned.
     */
    SharedPreferences pref, prefPostales, prefStickers, prefFondos, prefMarcos, prefPubli, prefFavoritos, prefPortada;
    /**
     * Overwritten by every save method with a fresh editor for the file being written, so it only
     * holds meaning inside one call.
     */
    SharedPreferences.Editor editor;


    /**
     * Opens all files eagerly; the context must be non-null, and every later method assumes these
     * handles are set.
     */
    public PrefManager(Context context) {
        this._context = context;
        this.pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.prefPostales = _context.getSharedPreferences(PREF_POSTALES, PRIVATE_MODE);
        this.prefStickers = _context.getSharedPreferences(PREF_STICKERS, PRIVATE_MODE);
        this.prefFondos = _context.getSharedPreferences(PREF_FONDOS, PRIVATE_MODE);
        this.prefMarcos = _context.getSharedPreferences(PREF_MARCOS, PRIVATE_MODE);
        this.prefPubli = _context.getSharedPreferences(PREF_PUBLI, PRIVATE_MODE);
        this.prefFavoritos = _context.getSharedPreferences(PREF_FAVORITOS, PRIVATE_MODE);
        this.prefPortada = _context.getSharedPreferences(PREF_PORTADAS, PRIVATE_MODE);
    }

    /**
     * Empties six of the eight files with apply, which writes asynchronously; the favourites and
     * cover files keep their contents.
     */
    public void clearall() {
        pref.edit().clear().apply();
        prefPostales.edit().clear().apply();
        prefStickers.edit().clear().apply();
        prefFondos.edit().clear().apply();
        prefMarcos.edit().clear().apply();
        prefPubli.edit().clear().apply();
    }

    /**
     * Dumps stored contents to the debug log; favourites and cover are not included.
     */
    public void chivato() {
        Log.d("CONTENIDO", "contenido de pref" + pref.getAll());
        Log.d("CONTENIDO", "********POSTALES*******************************");
        // Splitting the map's toString at every opening brace breaks a long JSON value into one
        // log line per object, e.g. "{k=[{a},{b}]}" logs "", "k=[", "a},", "b}]}".
        String[] separado = prefPostales.getAll().toString().split("\\{");
        for (int i = 0; i < separado.length; i++) {
            Log.d("CONTENIDO", "contenido de prefPostales" + separado[i]);
        }
        Log.d("CONTENIDO", "********FONDOS*********************************");
        separado = prefFondos.getAll().toString().split("\\{");
        for (int i = 0; i < separado.length; i++) {
            Log.d("CONTENIDO", "contenido de prefFondos" + separado[i]);
        }
        Log.d("CONTENIDO", "********MARCOS*********************************");
        separado = prefMarcos.getAll().toString().split("\\{");
        for (int i = 0; i < separado.length; i++) {
            Log.d("CONTENIDO", "contenido de prefMarcos" + separado[i]);
        }
        Log.d("CONTENIDO", "********STICKERS*******************************");
        separado = prefStickers.getAll().toString().split("\\{");
        for (int i = 0; i < separado.length; i++) {
            Log.d("CONTENIDO", "contenido de prefStickers" + separado[i]);
        }
        Log.d("CONTENIDO", "********Publi interna*******************************");
        separado = prefPubli.getAll().toString().split("\\{");
        for (int i = 0; i < separado.length; i++) {
            Log.d("CONTENIDO", "contenido de prefPubliinterna" + separado[i]);
        }
        Log.d("CONTENIDO", "********FIN************************************");
    }
   /**
    * Replaces the whole stored publi catalogue with the given list; commit writes synchronously,
    * so a following getListaAlbumsPubli sees the new data.
    */
   public void guardarAlbumesPubliDisponibles(List<Photoset> albums) {
        this.editor = prefPubli.edit();
        Gson gson = new Gson();
        Log.d(TAG, "Albums Publi: " + gson.toJson(albums));
        editor.putString(KEY_PUBLI, gson.toJson(albums));
        editor.commit();
    }
    /**
     * Same replace-and-commit pattern for the marcos catalogue; the previous list is discarded,
     * not merged.
     */
    public void guardarAlbumesMarcosDisponibles(List<Photoset> albums) {
        this.editor = prefMarcos.edit();
        Gson gson = new Gson();
        Log.d(TAG, "Albums Marcos: " + gson.toJson(albums));
        editor.putString(KEY_MARCOS, gson.toJson(albums));
        editor.commit();
    }

    /**
     * Replaces the postales catalogue that getPostalesDelAlbum later searches.
     */
    public void guardarAlbumesPostalesDisponibles(List<Photoset> albums) {
        this.editor = prefPostales.edit();
        Gson gson = new Gson();
        Log.d(TAG, "Albums postales: " + gson.toJson(albums));
        editor.putString(KEY_POSTALES, gson.toJson(albums));
        editor.commit();
    }

    /**
     * Replaces the fondos catalogue that getFondosDelAlbum later searches.
     */
    public void guardarAlbumesFondosDisponibles(List<Photoset> albums) {
        this.editor = prefFondos.edit();
        Gson gson = new Gson();
        Log.d(TAG, "Albums: " + gson.toJson(albums));
        editor.putString(KEY_FONDOS, gson.toJson(albums));
        editor.commit();
    }

    /**
     * Replaces the stickers catalogue that getStickersDelAlbum later searches.
     */
    public void guardaAlbumsStickersDisponibles(List<Photoset> albums) {
        this.editor = prefStickers.edit();
        Gson gson = new Gson();
        Log.d(TAG, "Albums: " + gson.toJson(albums));
        editor.putString(KEY_STICKERS, gson.toJson(albums));
        editor.commit();
    }

    /**
     * Orders albums by title case-sensitively; the list getters below sort with their own
     * case-insensitive comparators instead.
     */
    public class CustomComparator implements Comparator<Photoset> {
        @Override
        public int compare(Photoset c1, Photoset c2) {
            return c1.getTitle().compareTo(c2.getTitle());
        }
    }

    /**
     * Returns null, not an empty list, when no stickers catalogue has been saved; otherwise a new
     * mutable list sorted by title ignoring case.
     */
    public List<Photoset> getListaAlbumsStickers() {
        List<Photoset> imagenes = null;
        List<Photoset> albums= new ArrayList<>();
        if (prefStickers.contains(KEY_STICKERS)) {
            String json = prefStickers.getString(KEY_STICKERS, null);
            Gson gson = new Gson();
            Photoset[] albumArry = gson.fromJson(json, Photoset[].class);
            albums = Arrays.asList(albumArry);
            // Arrays.asList gives a fixed-size view of the array; copying into an ArrayList lets
            // callers add or remove albums.
            albums = new ArrayList<Photoset>(albums);
            imagenes = albums;
            // Ignoring case changes the order of mixed-case titles: "Zeta","alfa" sorts
            // case-sensitively as Zeta, alfa but here as alfa, Zeta.
            Collections.sort(imagenes, new Comparator<Photoset>() {
                @Override
                public int compare(Photoset a1, Photoset a2) {
                    return a1.getTitle().compareToIgnoreCase(a2.getTitle());
                }
            });
        }
        return imagenes;
    }
    /**
     * Same load-parse-sort path as the stickers getter, for the publi catalogue; null when nothing
     * was saved.
     */
    public List<Photoset> getListaAlbumsPubli() {
        List<Photoset> imagenes = null;
        List<Photoset> albums= new ArrayList<>();
        if (prefPubli.contains(KEY_PUBLI)) {
            String json = prefPubli.getString(KEY_PUBLI, null);
            Gson gson = new Gson();
            Photoset[] albumArry = gson.fromJson(json, Photoset[].class);
            albums = Arrays.asList(albumArry);
            albums = new ArrayList<Photoset>(albums);
            imagenes = albums;
            Collections.sort(imagenes, new Comparator<Photoset>() {
                @Override
                public int compare(Photoset a1, Photoset a2) {
                    return a1.getTitle().compareToIgnoreCase(a2.getTitle());
                }
            });
        }
        return imagenes;
    }
    /**
     * Same load-parse-sort path for the fondos catalogue; getFondosDelAlbum depends on it
     * returning null when absent.
     */
    public List<Photoset> getListaAlbumsFondos() {
        List<Photoset> imagenes = null;
        List<Photoset> albums= new ArrayList<>();
        if (prefFondos.contains(KEY_FONDOS)) {
            String json = prefFondos.getString(KEY_FONDOS, null);
            Gson gson = new Gson();
            Photoset[] albumArry = gson.fromJson(json, Photoset[].class);
            albums = Arrays.asList(albumArry);
            albums = new ArrayList<Photoset>(albums);
            imagenes = albums;
            Collections.sort(imagenes, new Comparator<Photoset>() {
                @Override
                public int compare(Photoset a1, Photoset a2) {
                    return a1.getTitle().compareToIgnoreCase(a2.getTitle());
                }
            });
        }
        return imagenes;
    }

    /**
     * Same load-parse-sort path for the marcos catalogue; callers must handle a null result.
     */
    public List<Photoset> getListaAlbumsMarcos() {
        List<Photoset> imagenes = null;
        List<Photoset> albums= new ArrayList<>();
        if (prefMarcos.contains(KEY_MARCOS)) {
            String json = prefMarcos.getString(KEY_MARCOS, null);
            Gson gson = new Gson();
            Photoset[] albumArry = gson.fromJson(json, Photoset[].class);
            albums = Arrays.asList(albumArry);
            albums = new ArrayList<Photoset>(albums);
            imagenes = albums;
            Collections.sort(imagenes, new Comparator<Photoset>() {
                @Override
                public int compare(Photoset a1, Photoset a2) {
                    return a1.getTitle().compareToIgnoreCase(a2.getTitle());
                }
            });
        }
        return imagenes;
    }

    /**
     * Same load-parse-sort path for the postales catalogue, used by getPostalesDelAlbum.
     */
    public List<Photoset> getListaAlbumsPostales() {
        List<Photoset> imagenes = null;
        List<Photoset> albums= new ArrayList<>();
        if (prefPostales.contains(KEY_POSTALES)) {
            String json = prefPostales.getString(KEY_POSTALES, null);
            Gson gson = new Gson();
            Photoset[] albumArry = gson.fromJson(json, Photoset[].class);
            albums = Arrays.asList(albumArry);
            albums = new ArrayList<Photoset>(albums);
            imagenes = albums;
            Collections.sort(imagenes, new Comparator<Photoset>() {
                @Override
                public int compare(Photoset a1, Photoset a2) {
                    return a1.getTitle().compareToIgnoreCase(a2.getTitle());
                }
            });
        }
        return imagenes;
    }


    /**
     * Adds an image to a favourites category, first removing at most one existing entry that
     * counts as the same image, then appending, so re-adding moves it to the end: stored [A(id 1),
     * B(id 2)] plus A' with id 1 becomes [B, A'].
     */
    public void anadirFavoritosPostales(String nombreCategoria, ImagenOnline imagen) {

// Obtenemos la lista de imagenes online de las postales de ese album
        List<ImagenOnline> albums = new ArrayList<>();
        if (prefFavoritos.contains(nombreCategoria)) {
            String json = prefFavoritos.getString(nombreCategoria, null);
            Gson gson = new Gson();
            ImagenOnline[] fotosArry = gson.fromJson(json, ImagenOnline[].class);
            albums = Arrays.asList(fotosArry);
            albums = new ArrayList<ImagenOnline>(albums);
        }
//Los que sean iguales al que queremos añadir fuera
        for (int i = 0; i < albums.size(); i++) {
            // An image with an id matches only stored non-local entries with that id; an image
            // without an id matches only when both it and the stored entry are local and their
            // local paths are equal.
            if (imagen.getId() != null) {
                if (!albums.get(i).getLocal()) {
                    if (albums.get(i).getId().compareTo(imagen.getId()) == 0) {
                        albums.remove(i);
                        // Breaking right after remove keeps the index loop valid and removes at
                        // most one duplicate.
                        break;
                    }
                }
            } else {
                if (albums.get(i).getLocal()) {
                    if (imagen.getLocal()) {
                        if (imagen.getPath_local().compareTo(albums.get(i).getPath_local()) == 0) {
                            albums.remove(i);
                            break;
                        }
                    }
                }
            }
        }
// Una vez depurado lo guardamos de otro modo se habría añadido a la lista un nuevo item antes de ser guardado
        albums.add(imagen);
        // The category key is written even if it did not exist, creating the list with this single
        // image.
        this.editor = prefFavoritos.edit();
        Gson gson = new Gson();
        Log.d("CONTENIDO", "Postales del album: " + nombreCategoria + " GUARDADAS");
        editor.putString(nombreCategoria, gson.toJson(albums));
        editor.commit();
    }

    /**
     * Returns null both when the category was never written and when its stored list is empty, so
     * callers never receive an empty list.
     */
    public List<ImagenOnline> cogerFavoritosPostales(String nombreCategoria) {
        List<ImagenOnline> albums = new ArrayList<>();
        if (prefFavoritos.contains(nombreCategoria)) {
            String json = prefFavoritos.getString(nombreCategoria, null);
            Gson gson = new Gson();
            ImagenOnline[] fotosArry = gson.fromJson(json, ImagenOnline[].class);
            albums = Arrays.asList(fotosArry);
            albums = new ArrayList<ImagenOnline>(albums);
            if (albums.size() == 0) {
                albums = null;
            }
            return albums;
        } else return null;
    }
    /**
     * Removes the first stored entry matching the image and reports whether one was removed. The
     * list is written back even when nothing matched; an absent category is stored as "[]", which
     * the read methods then report as null.
     */
    public boolean borrarDeFavoritos(ImagenOnline imagenOnline, String nombreCategoria){
        List<ImagenOnline> albums = new ArrayList<>();
        boolean borrada=false;
        if (prefFavoritos.contains(nombreCategoria)) {
            String json = prefFavoritos.getString(nombreCategoria, null);
            Gson gson = new Gson();
            ImagenOnline[] fotosArry = gson.fromJson(json, ImagenOnline[].class);
            albums = Arrays.asList(fotosArry);
            albums = new ArrayList<ImagenOnline>(albums);
        }
// Los que sean iguales al que queremos borrar fuera
        for (int i = 0; i < albums.size(); i++) {
            // Only entries whose local flag equals the target's are compared: local images match
            // by local path, others by id.
            if(albums.get(i).getLocal()==imagenOnline.getLocal()){
                if(imagenOnline.getLocal()){
                    if(albums.get(i).getPath_local().compareTo(imagenOnline.getPath_local())==0){
                            albums.remove(i);
                            borrada=true;
                            break;
                        }
                    }else {
                        if(albums.get(i).getId().compareTo(imagenOnline.getId()) == 0){
                            albums.remove(i);
                            borrada=true;
                            break;
                        }
                    }
                }
            }
// Una vez depurado lo guardamos
        this.editor = prefFavoritos.edit();
        Gson gson = new Gson();
        Log.d("CONTENIDO", "Postales del album: " + nombreCategoria + " GUARDADAS");
        editor.putString(nombreCategoria, gson.toJson(albums));
        editor.commit();
        return borrada;

    }
    /**
     * Removes the first stored text that equals the given text exactly, case-sensitively. The
     * category must hold String entries, since its JSON is parsed as a String array here.
     */
    public void borrarDeFavoritos(String texto, String nombreCategoria) {

// Obtenemos la lista de frases
        List<String> albums = new ArrayList<>();
        if (prefFavoritos.contains(nombreCategoria)) {
            String json = prefFavoritos.getString(nombreCategoria, null);
            Gson gson = new Gson();
            String[] fotosArry = gson.fromJson(json, String[].class);
            albums = Arrays.asList(fotosArry);
            albums = new ArrayList<String>(albums);
        }
//Los que sean iguales al que queremos borrar fuera
        for (int i = 0; i < albums.size(); i++) {
            // compareTo equal to zero means exact string equality; "Hola" and "hola" do not match.
            if (albums.get(i).compareTo(texto) == 0) {
                albums.remove(i);
                break;
            }
        }
// Una vez depurado lo guardamos
        this.editor = prefFavoritos.edit();
        Gson gson = new Gson();
        Log.d("CONTENIDO", "Postales del album: " + nombreCategoria + " GUARDADAS");
        editor.putString(nombreCategoria, gson.toJson(albums));
        editor.commit();
    }

    /**
     * Like anadirFavoritosPostales but matching by id alone, ignoring the local flag and path;
     * every stored entry and the new image need an id for the comparison.
     */
    public void anadirFavoritosMarcos(String nombreCategoria, ImagenOnline imagen) {

// Obtenemos la lista de Marcos
        List<ImagenOnline> albums = new ArrayList<>();
        if (prefFavoritos.contains(nombreCategoria)) {
            String json = prefFavoritos.getString(nombreCategoria, null);
            Gson gson = new Gson();
            ImagenOnline[] fotosArry = gson.fromJson(json, ImagenOnline[].class);
            albums = Arrays.asList(fotosArry);
            albums = new ArrayList<ImagenOnline>(albums);
        }
//Los que sean iguales al que queremos añadir fuera
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getId().compareTo(imagen.getId()) == 0) {
                albums.remove(i);
                break;
            }
        }
// Una vez depurado lo guardamos de otro modo se habría añadido a la lista un nuevo item antes de ser guardado
        albums.add(imagen);
        this.editor = prefFavoritos.edit();
        Gson gson = new Gson();
        Log.d("CONTENIDO", "Postales del album: " + nombreCategoria + " GUARDADAS");
        editor.putString(nombreCategoria, gson.toJson(albums));
        editor.commit();
    }

    /**
     * Same null-for-missing-or-empty rule as cogerFavoritosPostales, reading the same favourites
     * file.
     */
    public List<ImagenOnline> cogerFavoritosMarcos(String nombreCategoria) {
        List<ImagenOnline> albums = new ArrayList<>();
        if (prefFavoritos.contains(nombreCategoria)) {
            String json = prefFavoritos.getString(nombreCategoria, null);
            Gson gson = new Gson();
            ImagenOnline[] fotosArry = gson.fromJson(json, ImagenOnline[].class);
            albums = Arrays.asList(fotosArry);
            albums = new ArrayList<ImagenOnline>(albums);
            if (albums.size() == 0) {
                albums = null;
            }
            return albums;
        } else return null;
    }

    /**
     * Keeps each phrase once per category and moves a re-added phrase to the end: ["hola","adios"]
     * plus "hola" becomes ["adios","hola"].
     */
    public void anadirFavoritosSoloTexto(String nombreCategoria, String frase) {

// Obtenemos la lista de las de frases
        List<String> albums = new ArrayList<>();
        if (prefFavoritos.contains(nombreCategoria)) {
            String json = prefFavoritos.getString(nombreCategoria, null);
            Gson gson = new Gson();
            String[] fotosArry = gson.fromJson(json, String[].class);
            albums = Arrays.asList(fotosArry);
            albums = new ArrayList<String>(albums);
        }
//Los que sean iguales al que queremos añadir fuera
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).compareTo(frase) == 0) {
                albums.remove(i);
                break;
            }
        }
// Una vez depurado lo guardamos de otro modo se habría añadido a la lista un nuevo item antes de ser guardado
        albums.add(frase);
        this.editor = prefFavoritos.edit();
        Gson gson = new Gson();
        Log.d("CONTENIDO", "Postales del album: " + nombreCategoria + " GUARDADAS");
        editor.putString(nombreCategoria, gson.toJson(albums));
        editor.commit();
    }

    /**
     * Returns the stored phrases in insertion order, or null when the category is missing or
     * empty.
     */
    public List<String> cogerFavoritosSoloTexto(String nombreCategoria) {
        List<String> albums = new ArrayList<>();
        if (prefFavoritos.contains(nombreCategoria)) {
            String json = prefFavoritos.getString(nombreCategoria, null);
            Gson gson = new Gson();
            String[] fotosArry = gson.fromJson(json, String[].class);
            albums = Arrays.asList(fotosArry);
            albums = new ArrayList<String>(albums);
            if (albums.size() == 0) {
                albums = null;
            }
            return albums;
        } else return null;
    }

    /**
     * Stores one cover album under a single key; each call replaces the previous one.
     */
    public void guardarAlbumPortada(Photoset portada) {
        this.editor = prefPortada.edit();
        Gson gson = new Gson();
        Log.d(TAG, "Albums portadas guardado: " + gson.toJson(portada));
        editor.putString(KEY_PORTADAS, gson.toJson(portada));
        editor.commit();
    }

    /**
     * Returns null until a cover has been saved with guardarAlbumPortada.
     */
    public Photoset cargarAlbumPortada() {
        Photoset albums = null;
        if (prefPortada != null) {
            if (prefPortada.contains(KEY_PORTADAS)) {
                String json = prefPortada.getString(KEY_PORTADAS, null);
                Gson gson = new Gson();
                albums = gson.fromJson(json, Photoset.class);
            }
        }
        return albums;
    }


    /**
     * Reloads and sorts the whole stickers catalogue on each call, then returns the photo list of
     * the first album whose name matches ignoring case; null when no catalogue exists or no name
     * matches.
     */
    public List<ImagenOnline> getStickersDelAlbum(String nombre) {
        List<ImagenOnline> listaFotos = null;
        List<Photoset> albums = getListaAlbumsStickers();
        if (albums == null) {
            return listaFotos;
        }
        for (int i = 0; i < albums.size(); i++) {
            // Matching is by getNombre, not by the title used for sorting, and the given name must
            // be non-null.
            if (albums.get(i).getNombre().compareToIgnoreCase(nombre) == 0) {
                listaFotos = albums.get(i).getListaFotos();
                return listaFotos;
            }
        }
        return listaFotos;
    }

    /**
     * Same lookup over the fondos catalogue; null when nothing matches.
     */
    public List<ImagenOnline> getFondosDelAlbum(String nombre) {
        List<ImagenOnline> listaFotos = null;
        List<Photoset> albums = getListaAlbumsFondos();
        if (albums == null) {
            return listaFotos;
        }
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getNombre().compareToIgnoreCase(nombre) == 0) {
                listaFotos = albums.get(i).getListaFotos();
                return listaFotos;
            }
        }
        return listaFotos;
    }

    /**
     * Same lookup over the marcos catalogue; null when the catalogue is missing or the name is
     * absent.
     */
    public List<ImagenOnline> getMarcosDelAlbum(String nombre) {
        List<ImagenOnline> listaFotos = null;
        List<Photoset> albums = getListaAlbumsMarcos();
        if (albums == null) {
            return listaFotos;
        }
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getNombre().compareToIgnoreCase(nombre) == 0) {
                listaFotos = albums.get(i).getListaFotos();
                return listaFotos;
            }
        }
        return listaFotos;
    }

    /**
     * Despite the parameter name, the value is compared with each album's getNombre, ignoring
     * case, like the other lookups.
     */
    public List<ImagenOnline> getPostalesDelAlbum(String titulo) {
        List<ImagenOnline> listaFotos = null;
        List<Photoset> albums = getListaAlbumsPostales();
        if (albums == null) {
            return listaFotos;
        }
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getNombre().compareToIgnoreCase(titulo) == 0) {
                listaFotos = albums.get(i).getListaFotos();
                return listaFotos;
            }
        }
        return listaFotos;
    }

}
