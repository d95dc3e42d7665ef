/*
 * Launches the system chooser for a plain-text email to a fixed address, using the rating as
 * subject and the given text as body.
 */
package com.elrador.plantilla;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Email extends Activity {
	String direccion="contacto@soporte.example";
	String tema="";
	String contenido="";
	public Email(Context context, Float valoracion, String contenido) {
		this.contenido = contenido;
		// The rating becomes the subject text, for example 4.5f gives "4.5"; a null rating gives
		// "null".
		this.tema = String.valueOf(valoracion);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{direccion});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,tema);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,contenido);
		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.enviando_valoracion)));
	
	}
}
