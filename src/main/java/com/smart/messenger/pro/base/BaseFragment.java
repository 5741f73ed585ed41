package com.smart.messenger.pro.base;

import android.support.v4.app.Fragment;

/**
 * The app's pages' base.
 */
public class BaseFragment extends Fragment {
}
