/*
 * Callback interface whose single method receives any number of new values as varargs.
 */
package com.elrador.utils;

public interface VariableChangeListener {
	void onVariableChanged(Object ... newValue);
}
