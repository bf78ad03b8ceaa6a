/*
 * Stand-in for the Google Maps Android API, which no registry serves: it keeps what the app gives
 * the map so that a run can read and tap it. Nothing is drawn or fetched.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends android.app.Fragment {
    /** Whether the device has the map services; without them getMap() gives null, as on a device. */
    public static boolean servicesAvailable = true;

    private final GoogleMap map = new GoogleMap();

    /** A plain placeholder where the map would be drawn. */
    static View placeholder(LayoutInflater inflater) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(200, 230, 201));
        return placeholder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return placeholder(inflater);
    }

    public GoogleMap getMap() {
        return servicesAvailable ? map : null;
    }
}
