// Stand-in for Google Maps' SupportMapFragment: a support fragment (only held in a field).
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
