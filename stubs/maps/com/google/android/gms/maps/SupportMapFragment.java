/*
 * Stand-in for the Google Maps Android API, which no registry serves: it keeps what the app gives
 * the map so that a run can read and tap it. Nothing is drawn or fetched.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends android.support.v4.app.Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return MapFragment.placeholder(inflater);
    }

    public GoogleMap getMap() {
        return MapFragment.servicesAvailable ? map : null;
    }
}
