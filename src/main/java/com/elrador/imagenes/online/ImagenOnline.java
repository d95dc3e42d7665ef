/*
 * Carries a photo's Flickr fields and its local-file fields through plain accessors, plus a
 * decoded Drawable. Several fields (farm, secret, server, dateUpload, originalFormat,
 * originalSecret) have setters but no getter here. getUpdateDate returns the lastUpdate field.
 */
package com.elrador.imagenes.online;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * A photo of a Flickr album, or a picture on this device when local is true (then path_local holds
 * its file). Gson stores it in the preferences; the decoded image is kept in memory only.
 */
public class ImagenOnline implements Serializable {
    /**
     * A fixed id keeps Java-serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String farm;
    private String secret;
    private String server;
    private String title;
    private String url_s;
    private String url_o;
    private String lastUpdate;
    private String dateUpload;
    private String originalFormat;
    private String originalSecret;
    private boolean local;
    private String path_local;
    /**
     * Being transient, it is skipped by both Java serialization and Gson: a copy read back has
     * null here until setBitmap is called.
     */
    private transient Drawable bitmap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFarm(String farm) {
        this.farm = farm;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl_s() {
        return url_s;
    }

    public void setUrl_s(String url_s) {
        this.url_s = url_s;
    }

    public String getUrl_o() {
        return url_o;
    }

    public void setUrl_o(String url_o) {
        this.url_o = url_o;
    }

    public String getUpdateDate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setDateUpload(String dateUpload) {
        this.dateUpload = dateUpload;
    }

    public void setOriginalFormat(String originalFormat) {
        this.originalFormat = originalFormat;
    }

    public void setOriginalSecret(String originalSecret) {
        this.originalSecret = originalSecret;
    }

    /**
     * A boolean field defaults to false, so an object that never had setLocal called, or was read
     * from data without the field, counts as a Flickr photo.
     */
    public boolean getLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getPath_local() {
        return path_local;
    }

    public void setPath_local(String path_local) {
        this.path_local = path_local;
    }

    public Drawable getBitmap() {
        return bitmap;
    }

    /**
     * Stores the reference given; no copy is made, so the caller and this object share the
     * Drawable.
     */
    public void setBitmap(Drawable bitmap) {
        this.bitmap = bitmap;
    }
}
