/*
 * Shows a map by placing a SupportMapFragment inside this fragment's container view through the
 * child fragment manager. onCreateView inflates the layout and calls init, which first looks for a
 * map fragment already attached to the container and creates and commits a new one only when none
 * is found. onClick has an empty body.
 */
package com.branovo.tatadocomo.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.branovo.tatadocomo.R;

public class MapFragment extends Fragment {
    View rootView;
    SupportMapFragment mapFragment;
    RelativeLayout mapContainer;

    public MapFragment() {
        // Required empty public constructor
    }

    private void init(View rootView) {
        mapContainer = (RelativeLayout) rootView.findViewById(R.id.map_container_dialysis);

        FragmentManager fm = getChildFragmentManager();
        // A child added earlier by replace into this container is found by the container id, so it
        // is reused instead of adding a second map.
        mapFragment=  (SupportMapFragment) fm.findFragmentById(R.id.map_container_dialysis);
        if (mapFragment==null)
        {
            mapFragment = SupportMapFragment.newInstance();
            // commit is asynchronous, so the map fragment is attached after this method returns.
            fm.beginTransaction().replace(R.id.map_container_dialysis, mapFragment).commit();
        }

    }

    private void onClick() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_map, container, false);
        init(rootView);
        onClick();
        return rootView;
    }
}
