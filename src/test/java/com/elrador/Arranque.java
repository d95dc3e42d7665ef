package com.elrador;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app from its launcher, SplashScreenActivity, against the Flickr
 * stand-in, accepts the cookies and follows it to MainActivity's first menu, writing a picture of
 * each screen to target/pantallas. Not one of the suite's tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w400dp-h700dp")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        System.out.println("Flickr stand-in: " + Entorno.preparar().baseUrl());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Entorno.png(splash.getWindow().getDecorView(), "1-splash");
        AlertDialog cookies = Entorno.splashHastaDialogo(splash);
        System.out.println(Entorno.png(cookies.getWindow().getDecorView(), "2-cookies"));
        Entorno.pulsar(cookies, DialogInterface.BUTTON_POSITIVE);
        MainActivity main = Entorno.main(splash);
        System.out.println("MainActivity: " + main.getSupportActionBar().getTitle());
        System.out.println(Entorno.png(main.getWindow().getDecorView(), "3-menu"));
    }
}
