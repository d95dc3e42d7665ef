/*
 * Single hook that a screen implements to handle the back key.
 */
package com.elrador.utils;

public interface OnBackPressed {
    void onBackPressed();
}
