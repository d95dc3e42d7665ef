/*
 * Reads an XML configuration that lists several applications and keeps the settings of only the
 * one whose nombre matches the package name given to the constructor. The SAX callbacks share
 * state. characters gathers text into currentValue. endElement stores the trimmed text in a temp
 * field chosen by tag name and then clears it. startElement of a nombre tag resets every temp
 * field to its default. When an aplicacion element closes with a matching name, the temp values
 * are copied to the fields the getters return; without a match the getters keep the initial field
 * values.
 */
package com.elrador.plantilla;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Pass an instance to a SAX parser and read the getters only after parsing ends, since each later
 * matching aplicacion overwrites the stored values.
 */
public class OrderXMLHandler_id extends DefaultHandler {

    /**
     * Set on every opening tag and cleared on every closing tag, so characters drops the text that
     * follows a closing tag.
     */
    private boolean currentElement = false;
    /**
     * Cleared only at the end of endElement, so it can also hold whitespace left after a parent's
     * opening tag, such as the text between aplicacion and nombre.
     */
    private String currentValue = "";


    /**
     * These are the values the getters return; they stay as initialised here when no aplicacion
     * matches, for example nombre null, idBanner empty and separador_anuncios 30.
     */
    private String nombre = null;
    private String idBanner = "";
    private String idInter = "";
    private String idNativeAd;
    private String _LINKTUTORIAL_ES = "";
    private String _LINKTUTORIAL_GENERICO = "";
    private String idSeguimiento = "";
    private int separador_anuncios = 30;
    private boolean analiticas_activadas = false;
    private boolean version_compacta = false;

    // Anuncios de Admob
    private String idInterAdmob;
    private String idBannerAdmob;
    private String idNativeAdmob;

    // Color de la app
    private String colorApp="azul";

    private String tempColorApp="azul";
    private String temp_LINKTUTORIAL_ES = "";
    private String temp_LINKTUTORIAL_GENERICO = "";

    // Temp vars
    private String tempNombre = null;
    private String tempIdBanner = "";
    private String tempIdInter = "";
    private String tempIdNativeAd = "";


    private String tempIdSeguimiento = "";
    /**
     * Starts at 0, but the start of each nombre sets it to 30 before any value is parsed.
     */
    private int tempSeparador_anuncios = 0;
    private boolean tempAnaliticas_activadas = false;
    private boolean tempVersion_compacta = false;
    private String valorTexto = "";
    // Variable para almacenar el package
    private String packageName;

    // Anuncios de Admob
    private String tempIdInterAdmob;
    private String tempIdBannerAdmob;
    private String tempIdNativeAdmob;

    // Variable para activar o no la versión sin la función de RANDOM
    private boolean versionSinRandom = false;
    private boolean tempVersionSinRandom = false;


    // ANUNCIOS FACEBOOK

    // Anuncios de Facebook.
    private String idBannerFace;
    private String idInterFace;
    private String idNativeFace;
    private String idAppFacebook;

    // temp
    private String tempidBannerFace;
    private String tempidInterFace;
    private String tempidNativeFace;
    private String tempidAppFacebook;

    /**
     * packageName is compared case-insensitively with each application's trimmed nombre.
     */
    public OrderXMLHandler_id(String packageName) {
        this.packageName = packageName;
    }

    public String getIdBanner() {
        return idBanner;
    }
    /**
     * Null until a matching aplicacion is stored, because idNativeAd has no initial value.
     */
    public String getIdNative() { return idNativeAd; }
    public String getNombre() {
        return nombre;
    }
    public String getColorApp(){ return colorApp;}
    public String get_LINKTUTORIAL_ES(){ return _LINKTUTORIAL_ES;}
    public String get_LINKTUTORIAL_GENERICO(){ return _LINKTUTORIAL_GENERICO;}
    public String getIdInter() {
        return idInter;
    }
    public String getIdSeguimiento(){return idSeguimiento;}
    public int getSeparador_anuncios(){return separador_anuncios;}
    public boolean getAnaliticas_activadas(){return analiticas_activadas;}
    public boolean getversion_compacta(){return version_compacta;}

    // Facebook
    public String getIdBannerFace(){return idBannerFace;}
    public String getIdInterFace(){return idInterFace;}
    public String getIdNativeFace(){return idNativeFace;}
    public String getIdAppFacebook(){return idAppFacebook;}

    // Salida con/sin RANDOM
    public boolean getVersionSinRandom(){return versionSinRandom;}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        // Each application's nombre must come before its other settings, since settings already
        // read in the same aplicacion are reset here to their defaults.
        if (qName.equalsIgnoreCase("nombre")) {
            // Inicializamos al empezar cada parte de la aplicación
            tempNombre = "";
            tempIdBanner = "";
            tempIdInter = "";

            tempIdSeguimiento = "NO REGISTRADA";
            tempSeparador_anuncios= 30;
            tempAnaliticas_activadas = false;
            tempVersion_compacta=false;
            tempVersionSinRandom=false;
            temp_LINKTUTORIAL_ES="NO TIENE";
            temp_LINKTUTORIAL_GENERICO="NO TIENE";
            tempColorApp="azul";


            // Anuncios de Admob
            tempIdInterAdmob="";
            tempIdBannerAdmob="";
            tempIdNativeAdmob="";
            tempIdNativeAd="";

            // Anuncios de Facebook
            tempidAppFacebook = "";
            tempidBannerFace = "";
            tempidInterFace = "";
            tempidNativeFace = "";
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (qName.equalsIgnoreCase("nombre")) {
            // Trimming removes whitespace gathered after a parent's opening tag as well as the
            // element's own padding.
            tempNombre = currentValue.trim();
        }else if (qName.equalsIgnoreCase("idBanner")) {
            tempIdBanner = currentValue.trim();
        }else if (qName.equalsIgnoreCase("idInter")) {
            tempIdInter = currentValue.trim();
        }else if(qName.equalsIgnoreCase("idNative")) {
            tempIdNativeAd = currentValue.trim(); }
            else if (qName.equalsIgnoreCase("idInter_Admob")) {
            tempIdInterAdmob = currentValue.trim();
        }
            else if (qName.equalsIgnoreCase("idBanner_Admob")) {
            tempIdBannerAdmob = currentValue.trim();
        }
            else if (qName.equalsIgnoreCase("idNative_Admob")) {
            tempIdNativeAdmob = currentValue.trim();
        }else if (qName.equalsIgnoreCase("idSeguimiento")) {
            tempIdSeguimiento = currentValue.trim();
        }else if (qName.equalsIgnoreCase("separador_anuncios")) {
            // Text that is not a number makes Integer.parseInt throw NumberFormatException, which
            // stops the parse.
            tempSeparador_anuncios= Integer.parseInt(currentValue.trim());
        } else if (qName.equalsIgnoreCase("LINKTUTORIAL_ES")) {
            temp_LINKTUTORIAL_ES = currentValue.trim();
        } else if (qName.equalsIgnoreCase("LINKTUTORIAL_GENERICO")) {
            temp_LINKTUTORIAL_GENERICO = currentValue.trim();
        } else if (qName.equalsIgnoreCase("colorApp")) {
            tempColorApp = currentValue.trim();
        }
        // Facebook
        else if(qName.equalsIgnoreCase("idBanner_Facebook")){
            tempidBannerFace = currentValue.trim();
        }
        else if(qName.equalsIgnoreCase("idInter_Facebook")){
            tempidInterFace = currentValue.trim();
        }
        else if(qName.equalsIgnoreCase("idNative_Facebook")){
            tempidNativeFace = currentValue.trim();
        }
        else if(qName.equalsIgnoreCase("idAppFacebook")){
            tempidAppFacebook = currentValue.trim();
        }

        // Booleans.
        else if (qName.equalsIgnoreCase("analiticas_activadas")) {
            valorTexto = currentValue.trim();
            // Only the text true, in any case, gives true: " TRUE " trims to TRUE and is true,
            // while yes, 1 or an empty element give false.
            if(valorTexto.equalsIgnoreCase("true")) {
                tempAnaliticas_activadas = true;
            }else{
                tempAnaliticas_activadas = false;
            }

        }else if (qName.equalsIgnoreCase("versionCompacta")) {
            valorTexto = currentValue.trim();

            if(valorTexto.equalsIgnoreCase("true")) {
                tempVersion_compacta = true;
            }else{
                tempVersion_compacta = false;
            }

        }else if (qName.equalsIgnoreCase("versionSinRandom")) {
            valorTexto = currentValue.trim();

            if(valorTexto.equalsIgnoreCase("true")) {
                tempVersionSinRandom = true;
            }else{
                tempVersionSinRandom = false;
            }

        }

        // tempNombre starts null, so a nombre element must open before the first aplicacion
        // closes. Example: with packageName com.x, the text " COM.X " trims to COM.X and matches.
        // If several applications match, the values of the last one remain.
        if (qName.equalsIgnoreCase("aplicacion")
                && tempNombre.equalsIgnoreCase(packageName)) {
            // Al cerrar la aplicación cuyo nombre coincide con el package, guardamos sus valores.
            nombre = tempNombre;
            idBanner = tempIdBanner;
            idInter = tempIdInter;
            idNativeAd = tempIdNativeAd;
            idSeguimiento = tempIdSeguimiento;
            separador_anuncios = tempSeparador_anuncios;
            analiticas_activadas =  tempAnaliticas_activadas;
            version_compacta = tempVersion_compacta;
            _LINKTUTORIAL_ES = temp_LINKTUTORIAL_ES;
            _LINKTUTORIAL_GENERICO = temp_LINKTUTORIAL_GENERICO;

            // Admob
            idInterAdmob = tempIdInterAdmob;
            idBannerAdmob = tempIdBannerAdmob;
            idNativeAdmob = tempIdNativeAdmob;
            colorApp = tempColorApp;

            // FB
            idBannerFace = tempidBannerFace;
            idInterFace = tempidInterFace;
            idNativeFace = tempidNativeFace;
            idAppFacebook = tempidAppFacebook;

            versionSinRandom = tempVersionSinRandom;

        }

        // Clearing after every closing tag keeps one element's text from running into the next
        // element's value.
        currentValue = "";
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text between a closing tag and the next opening tag is ignored here, but text inside a
        // parent before its first child is kept.
        if(currentElement) {
            // Concatenamos: el texto de un elemento puede llegar en varios trozos
            currentValue = currentValue + new String(ch, start, length);
        }
    }



    // Creamos las funciones get con los valores de nuestro Admob:
    public String getIdInterAdmob() {
        // The Admob and Facebook fields have no initial value, so these getters return null until
        // a matching aplicacion has been stored.
        return idInterAdmob;
    }

    public String getIdBannerAdmob() {
        return idBannerAdmob;
    }

    public String getIdNativeAdmob() {
        return idNativeAdmob;
    }

}
