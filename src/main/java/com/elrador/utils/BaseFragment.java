package com.elrador.utils;

import android.support.v4.app.Fragment;

/**
 * A screen of MainActivity that handles the Back key itself (MainActivity.tellFragments hands it on).
 */
public abstract class BaseFragment extends Fragment implements OnBackPressed {
}
