/*
 * A fragment with no members or views of its own.
 */
package com.torlavik.omitraapp.fragments;

import android.support.v4.app.Fragment;

public class TrainInfoFragment extends Fragment {
}
