/*
 * Holds one Flickr album's metadata and the photos it contains. Each constructor lowercases the
 * title and calls rellena, which splits it on dots into package, type, name and language. The
 * photo list is filled by a Volley GET to flickr.photosets.getPhotos, either enqueued directly by
 * sincronizacionSincrona or from the Sincronizar AsyncTask started by sincronizacionAsincrona.
 * Each parsed photo becomes an ImagenOnline appended to listaFotos, and sincronizado is set true
 * afterwards. API_KEY and user go straight into the request URL, so setAPI_KEY and setUSER must be
 * called before either sync.
 */
package com.elrador.imagenes.online;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrador.app.AppController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photoset implements Serializable {
	private static final long serialVersionUID = 1L;
	String API_KEY;
	String user;
	
	
	/**
	 * id is sent as the photoset_id parameter of the getPhotos request.
	 */
	String id="";
	String title=null;
	/**
	 * Derived from the title by rellena; they stay empty when the title matches none of its
	 * patterns.
	 */
	String pakete="";
	String tipo="";
	String nombre="";
	String idioma="";
	String origen="";
	
	String primary="";
	String secret = "";
	String server = "";
	String farm = "";
	String photos="";
	String videos="";
	String description = "";
	String needs_interstitial = "";
	String visibility_can_see_set = "";
	String count_views = "";
	String count_comments = "";
	String can_comment = "";
	String date_create = "";
	String date_update = "";
	
	/**
	 * Turns true only after a response is parsed without a JSONException; a failed or unparsable
	 * request leaves it false.
	 */
	boolean sincronizado = false;

	/**
	 * Appended to by anadirPhoto and by both sync paths, and never cleared by them, so syncing the
	 * same album twice adds its photos twice.
	 */
	private ArrayList<ImagenOnline> listaFotos = new ArrayList<ImagenOnline>();
	public Photoset() {
	
	
	}
	public ArrayList<ImagenOnline> getListaFotos() {
		return listaFotos;
	}

	/**
	 * The title is lowercased before parsing, so "Portadas" still matches "portadas"; a null title
	 * throws NullPointerException here.
	 */
	public Photoset(String id, String title, String origen) {
		this.id=id;
		this.title=title.toLowerCase();
		this.origen = origen;
		rellena();
	}
	
	public Photoset(String id, String title, String origen, String primary,
			String secret, String server, String farm, String photos,
			String date_create, String date_update) {
		
		this.id=id;
		this.title=title.toLowerCase();
		this.origen = origen;
		this.primary = primary;
		this.secret = secret;
		this.server = server;
		this.farm = farm;
		this.photos=photos;
		this.date_create = date_create;
		this.date_update = date_update;
		
		rellena();
	}

	public Photoset(String id, String title, String origen, String primary,
			String secret, String server, String farm, String photos,
			String videos, String description, String needs_interstitial,
			String visibility_can_see_set, String count_views,
			String count_comments, String can_comment, String date_create,
			String date_update) {
		
		this.id=id;
		this.title=title.toLowerCase();
		this.origen = origen;
		this.primary = primary;
		this.secret = secret;
		this.server = server;
		this.farm = farm;
		this.photos=photos;
		this.videos=videos;
		this.description=description;
		this.needs_interstitial=needs_interstitial;
		this.visibility_can_see_set=visibility_can_see_set;
		this.count_views=count_views;
		this.count_comments=count_comments;
		this.can_comment=can_comment;
		this.date_create=date_create;
		this.date_update=date_update;
		
		rellena();
	}
	//el titulo de cada album de flickr se separa por puntos con el patron:
	//paquete(3 partes).tipo.nombre.idioma
	//y hay albumes que no siguen este patron:
	//-el de portadas quedaria en portadas
	//-tipo.nombre y tipo.nombre.idioma; en publi.idioma el nombre es el idioma
	private void rellena() {
		if (title!=null) {
			//traspaso los tags a las variables
			String[] separado = title.split("\\.");
			//los albumes que tienen una sola parte
			if (separado.length==1) {
				// A one-part title sets fields only when it is exactly "portadas"; any other
				// single word leaves tipo and nombre empty. Trailing empty parts are dropped by
				// split, so "portadas." also lands here.
				if (title.compareTo("portadas")==0) {
					tipo="portadas";
					nombre="portadas";
				}
			}else if (separado.length==2) {
				// For example "publi.en" gives tipo "publi" and nombre "en", and because the type
				// is publi the language is copied from the name, giving idioma "en".
				tipo = separado[0];
				nombre = separado[1];
				if (tipo.compareTo("publi")==0) {
					idioma = nombre;
				}
			}else if (separado.length==3) {
				tipo = separado[0];
				nombre = separado[1];
				idioma = separado[2];
			
			}else if (separado.length>=5) {
				// For example "a.b.c.fondo.playa.es" gives pakete "a.b.c", tipo "fondo", nombre
				// "PLAYA" and idioma "es". A title of exactly four parts matches no branch and
				// leaves every field empty.
				pakete = separado[0]+"."+separado[1]+"."+separado[2];
				tipo = separado[3];
				nombre = separado[4];
				// The name is uppercased only in this branch; the shorter patterns keep it
				// lowercase.
				nombre = nombre.toUpperCase();
				if (separado.length>5) {
					idioma = separado[5];
				}
			}
		}
	}
	public String getOrigen() {
		return origen;
	}

	public void setOrigen(String origen) {
		this.origen = origen;
	}

	public String getPakete() {
		return pakete;
	}

	public void setPakete(String pakete) {
		this.pakete = pakete;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getIdioma() {
		return idioma;
	}

	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	/**
	 * When unset, string concatenation writes "null" into the request URL.
	 */
	public void setAPI_KEY(String API_KEY) {
		this.API_KEY=API_KEY;
	}
	public void setUSER(String user) {
		this.user=user;
	}
	public String getDate_update() {
		return date_update;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Stored as given, without lowercasing or calling rellena, so tipo, nombre and idioma keep the
	 * values parsed at construction.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSincronizado(boolean b) {
		this.sincronizado=b;
		
	}
	public boolean getSincronizado() {
		return sincronizado;
	}
	public void anadirPhoto(ImagenOnline im) {
		listaFotos.add(im);
		
	}
	
	
	/**
	 * Buscad en flickr el contenido del album via rest/getphotos
	 */

	public class Sincronizar extends AsyncTask <String,Integer,Boolean> {
		/**
		 * Its background work only enqueues a Volley request, so onPostExecute can log completion
		 * before any photo has arrived.
		 */
		final String TAG = "Descarga asincrona";
		private List<Photoset> fotos= new ArrayList<Photoset>();


		protected void onPreExecute() {

		}
		@Override
		protected Boolean doInBackground(String... params) {
			// Parameters arrive in the order API_KEY, user, tipo, as passed by
			// sincronizacionAsincrona; the request itself takes user from the enclosing album.
			String API_KEY = params[0]; 
			String user = params[1];
			String tipo = params[2];

			pedirYGuardar(API_KEY,Photoset.this.user);
			
			return true;

		}

		protected void onProgressUpdate(Integer... valores) {

		}

		protected void onPostExecute(Boolean result) {
			Log.d("CONTENIDO", "Finalizado sincronizacion ASYNC de "+tipo);

		}
		protected void onCancelled(Integer cantidadProcesados) {
			
		}
		/**
		 * pide las fotos del album; la respuesta se procesa en el onResponse de Volley
		 */
		private void pedirYGuardar(String API_KEY, String user) {
			String URL = "https://api.flickr.com/services/rest/?";
			String verbo = "flickr.photosets.getPhotos";
			String jsonFormat = "json&nojsoncallback=1";
			
			// The extras ask Flickr to include url_s, url_o, last update, upload date and original
			// format, which the parser below reads (%2C is an encoded comma). nojsoncallback=1
			// makes Flickr return bare JSON rather than a callback wrapper.
			String requestURL = URL + "&method=" + verbo + "&api_key="+ API_KEY + "&photoset_id="+Photoset.this.getId()+"&user_id="+user+"&extras=url_s%2Curl_o%2Clast_update%2Cdate_upload%2Coriginal_format" + "&format=" + jsonFormat;
			
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
					requestURL, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							try {
								ArrayList<ImagenOnline> array = new ArrayList<ImagenOnline>();

								// getString throws JSONException for any missing key, which ends
								// the loop, keeps the photos already added and leaves sincronizado
								// false.
								JSONArray fotosJson = response.getJSONObject("photoset").getJSONArray("photo");
								for (int i = 0; i < fotosJson.length(); i++) {
									JSONObject fotoJson = (JSONObject) fotosJson.get(i);
									ImagenOnline photo= new ImagenOnline();
									photo.setOriginalFormat(fotoJson.getString("originalformat"));
									photo.setOriginalSecret(fotoJson.getString("originalsecret"));
									photo.setId(fotoJson.getString("id"));
									photo.setFarm(fotoJson.getString("farm"));
									photo.setSecret(fotoJson.getString("secret"));
									photo.setServer(fotoJson.getString("server"));
									photo.setTitle(fotoJson.getString("title"));
									photo.setUrl_s(fotoJson.getString("url_s"));
									photo.setLastUpdate(fotoJson.getString("lastupdate"));
									photo.setDateUpload(fotoJson.getString("dateupload"));
									photo.setUrl_o(fotoJson.getString("url_o"));
									
									// Photos go into the enclosing album's list, not into the
									// local array.
									listaFotos.add(photo);
								}

								setSincronizado(true);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("CONTENIDO", "Volley Error: " + error.getMessage());

						}
					});
			// Disabling the cache makes every sync fetch fresh data from Flickr.
			jsonObjReq.setShouldCache(false);
			AppController.getInstance().addToRequestQueue(jsonObjReq,
					AppController.TAG);

		}

	}

	
/**
 * Buscad en flickr el contenido del album via rest/getphotos en un AsyncTask
 */

	public void sincronizacionAsincrona() {
		Log.d("CONTENIDO","Iniciamos la sincronizacion ASYNC del album" + getNombre() );
		// Passes the current API_KEY, user and tipo values to the task.
		new Sincronizar().execute(API_KEY,user,tipo);
	}
	
/**
 * Pide el contenido del album a la cola de Volley
 */
	public void sincronizacionSincrona() {
		String URL = "https://api.flickr.com/services/rest/?";
		String verbo = "flickr.photosets.getPhotos";
		String jsonFormat = "json&nojsoncallback=1";

		String requestURL = URL + "&method=" + verbo + "&api_key="
				+ API_KEY + "&photoset_id="+getId()
				+"&user_id="+user+"&extras=url_s%2Curl_o%2Clast_update%2Cdate_upload%2Coriginal_format" + "&format=" + jsonFormat;
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				requestURL, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {

							JSONArray fotosJson = response.getJSONObject(
									"photoset").getJSONArray("photo");
							for (int i = 0; i < fotosJson.length(); i++) {
								JSONObject fotoJson = (JSONObject) fotosJson
										.get(i);
								ImagenOnline photo= new ImagenOnline();
								photo.setOriginalFormat(fotoJson.getString("originalformat"));
								photo.setOriginalSecret(fotoJson.getString("originalsecret"));
								photo.setId(fotoJson.getString("id"));
								photo.setFarm(fotoJson.getString("farm"));
								photo.setSecret(fotoJson.getString("secret"));
								photo.setServer(fotoJson.getString("server"));
								photo.setTitle(fotoJson.getString("title"));
								photo.setUrl_s(fotoJson.getString("url_s"));
								photo.setLastUpdate(fotoJson.getString("lastupdate"));
								photo.setDateUpload(fotoJson.getString("dateupload"));
								photo.setUrl_o(fotoJson.getString("url_o"));
								photo.setUrl_s(fotoJson.getString("url_s"));
								
								// A photo with a key missing throws before this add, so only fully
								// parsed photos enter the list.
								listaFotos.add(photo);

							}
							
							Log.d("CONTENIDO","album: "+getNombre()+" a sincronizado su contenido");
							
							setSincronizado(true);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("CONTENIDO", "Volley Error: " + error.getMessage());
					}
				});
		jsonObjReq.setShouldCache(false);
		Log.d("CONTENIDO","album: "+getNombre()+" solicitamos sincronizacion de contenido");
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				AppController.TAG);
		
	}

		/**
		 * Replaces the list outright; later syncs append to the new list.
		 */
		public void setListaFotos(ArrayList<ImagenOnline> listaFotos) {
		this.listaFotos = listaFotos;
	}

			


}
