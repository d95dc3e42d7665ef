/*
 * Shows a settings dialog where the user picks a colour style and a language, shows a live preview
 * of the style, and hands both choices to the host activity once the user confirms. onCreate reads
 * the stored language and style from the "MisPreferencias" preferences. onCreateView sets up two
 * spinners whose listeners update the idioma and stilo fields, then preselects each spinner from
 * the stored values, after the listeners are in place. Confirming opens a yes/no prompt; yes
 * clears the preference manager if the language changed, then passes both values to the callback
 * captured in onAttach.
 */
package com.elrador.alertdialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.plantilla.R;

public class DialogConfig extends DialogFragment {
	public static final String TAG = "Dialog_Config";
	ImagenOnline im = new ImagenOnline();
	/**
	 * Themed context built by the colour listener; the preview view is inflated from it.
	 */
	Context context;
	LinearLayout layout_muestra;
	LinearLayout layout_test;
	/**
	 * Language as stored when the dialog was created, kept apart from idioma so confirming can
	 * tell whether the language changed.
	 */
	String locale;
	/**
	 * Language code sent to the callback; stays "es" unless preferences or the spinner set it.
	 */
	String idioma = "es";
	/**
	 * Style name sent to the callback; null until read from preferences or chosen, and
	 * onCreateView replaces null with "azul".
	 */
	String stilo = null;

	public static DialogConfig newInstance() {
		return new DialogConfig();
	}

	// ----------------------------------CALLBACK------------------------------
	public interface DialogClickListener {
		public abstract void aplicarCambiosEnConfig(String idioma, String stilo);
	}

	/**
	 * Stays null if the host activity does not implement DialogClickListener, since the failed
	 * cast is only logged.
	 */
	private DialogClickListener callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (DialogClickListener) activity;
		} catch (ClassCastException e) {
			Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
		}
	}

	// ------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// locale is still null here, so with no stored "idioma" it stays null until onCreateView
		// defaults it to "es".
		locale = prefs.getString("idioma", locale);
		if (prefs.contains("idioma")) {
			idioma = prefs.getString("idioma", " ");
		}
		if (prefs.contains("estilo")) {
			stilo = prefs.getString("estilo", " ");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.titulo_dialog_configuracion);
		View v = inflater.inflate(R.layout.dialog_config, null, false);
		getArguments();
		final Spinner spinner_color = (Spinner) v.findViewById(R.id.spinner_color);
		Spinner spinner_idioma = (Spinner) v.findViewById(R.id.spinner_idioma);
		layout_test = (LinearLayout) v.findViewById(R.id.layout_test);
		// Eligiendo color
		spinner_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View vies, int position, long id) {
				// Positions must follow the order of the colour spinner's entries and the
				// setSelection chain further down; e.g. position 3 applies kit_azul and stores
				// "azul".
				switch (position) {
				case 0: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_lila);
					stilo = "lila";
					break;
				}
				case 1: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_amarillo_verde);
					stilo = "amarillo_verde";
					break;
				}
				case 2: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_amarillo);
					stilo = "amarillo";
					break;
				}
				case 3: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_azul);
					stilo = "azul";
					break;
				}
				case 4: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_azul_verde);
					stilo = "azul_verde";
					break;
				}
				case 5: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_gris);
					stilo = "gris";
					break;
				}
				case 6: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_verde_rojo);
					stilo = "verde_rojo";
					break;
				}
				case 7: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_verde);
					stilo = "verde";
					break;
				}
				case 8: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_rosa);
					stilo = "rosa";
					break;
				}
				case 9: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_lila_orcuro);
					stilo = "lila_orcuro";
					break;
				}
				case 10: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_lila_claro);
					stilo = "lila_claro";
					break;
				}
				case 11: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_marron_naranja);
					stilo = "marron_naranja";
					break;
				}
				// An unexpected position only themes the preview with lila and leaves stilo as it
				// was.
				default: {
					context = new ContextThemeWrapper(getActivity(), R.style.kit_lila);
				}

				}

				// Inflating with the themed context makes the preview take on the selected style's
				// attributes.
				View muestraView = View.inflate(context, R.layout.template_muestra_config, null);

				// Clearing first keeps a single preview in layout_test instead of stacking one per
				// selection.
				layout_test.removeAllViews();
				layout_test.addView(muestraView);

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}

		});

		// Eligiendo idioma
		spinner_idioma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View vies, int position, long id) {
				// Positions 0 to 2 map to es, en and pt; any other position leaves idioma
				// unchanged.
				switch (position) {
				case 0: {
					idioma = "es";
					break;
				}
				case 1: {
					idioma = "en";
					break;
				}
				case 2: {
					idioma = "pt";
					break;
				}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}

		});

		// Estableciendo el idioma del spinner
		if (locale == null) {
			locale = "es";
		}
		// Comparisons ignore case; a stored code other than es, en or pt leaves the spinner at its
		// default position.
		if (locale.compareToIgnoreCase("es") == 0) {
			spinner_idioma.setSelection(0);
		} else if (locale.compareToIgnoreCase("en") == 0) {
			spinner_idioma.setSelection(1);
		}
		if (locale.compareToIgnoreCase("pt") == 0) {
			spinner_idioma.setSelection(2);
		}

		// Estableciendo el estilo por defecto
		if (stilo == null) {
			// With no stored style the dialog preselects "azul", which is position 3.
			stilo = "azul";
		}
		// Names mirror the listener's cases; a name that matches none leaves the colour spinner
		// untouched.
		if (stilo.compareToIgnoreCase("lila") == 0) {
			spinner_color.setSelection(0);
		} else if (stilo.compareToIgnoreCase("amarillo_verde") == 0) {
			spinner_color.setSelection(1);
		} else if (stilo.compareToIgnoreCase("amarillo") == 0) {
			spinner_color.setSelection(2);
		} else if (stilo.compareToIgnoreCase("azul") == 0) {
			spinner_color.setSelection(3);
		} else if (stilo.compareToIgnoreCase("azul_verde") == 0) {
			spinner_color.setSelection(4);
		} else if (stilo.compareToIgnoreCase("gris") == 0) {
			spinner_color.setSelection(5);
		} else if (stilo.compareToIgnoreCase("verde_rojo") == 0) {
			spinner_color.setSelection(6);
		} else if (stilo.compareToIgnoreCase("verde") == 0) {
			spinner_color.setSelection(7);
		} else if (stilo.compareToIgnoreCase("rosa") == 0) {
			spinner_color.setSelection(8);
		} else if (stilo.compareToIgnoreCase("lila_orcuro") == 0) {
			spinner_color.setSelection(9);
		} else if (stilo.compareToIgnoreCase("lila_claro") == 0) {
			spinner_color.setSelection(10);
		} else if (stilo.compareToIgnoreCase("marron_naranja") == 0) {
			spinner_color.setSelection(11);
		}

		Button cancel = (Button) v.findViewById(R.id.cancelar);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without notifying the callback, so nothing chosen here is applied.
				dismiss();
			}
		});

		Button confirmar = (Button) v.findViewById(R.id.confirmar);
		confirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation is asked in a separate AlertDialog before anything is applied.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
				// Titulo
				alertDialog.setTitle(getString(com.elrador.recursos.R.string.confirmar));
				// Mensaje
				alertDialog.setMessage(getString(R.string.reiniciar));
				// Not cancelable, so only the yes or no buttons close the prompt.
				alertDialog.setCancelable(false);

				// OnPositive
				alertDialog.setPositiveButton(getString(com.elrador.recursos.R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// locale is non-null here because onCreateView defaulted it; e.g. stored
						// "es" with "en" chosen compares non-zero, so the preference manager is
						// cleared before the callback runs.
						if (idioma.compareToIgnoreCase(locale) != 0) {
							AppController.getInstance().getPrefManger().clearall();
						}
						callback.aplicarCambiosEnConfig(idioma, stilo);
						dismiss();
					}
				});
				// OnNegative
				alertDialog.setNegativeButton(getString(com.elrador.recursos.R.string.cancelar), new DialogInterface.OnClickListener() {
					// Only closes the prompt; the settings dialog stays open for further changes.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.show();
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

}
