// Stand-in for Google Maps' map (it renders inside the Google Play services app, which is not
// here): a map shown with a camera target at the centre of a screen of the given size, at a zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

    private final Projection mProjection;

    public GoogleMap(LatLng target, float zoom, int widthPixels, int heightPixels) {
        mProjection = new Projection(target, zoom, widthPixels, heightPixels);
    }

    public Projection getProjection() {
        return mProjection;
    }
}
