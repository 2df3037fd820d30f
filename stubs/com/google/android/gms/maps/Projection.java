// Stand-in for Google Maps' projection: Web Mercator at the map's zoom, 256 pixels to the world
// at zoom 0, with the camera target at the screen's centre and y growing downward.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private final double mWorldSize;
    private final double mOffsetX;
    private final double mOffsetY;

    Projection(LatLng target, float zoom, int widthPixels, int heightPixels) {
        mWorldSize = 256 * Math.pow(2, zoom);
        mOffsetX = worldX(target.longitude) - widthPixels / 2.0;
        mOffsetY = worldY(target.latitude) - heightPixels / 2.0;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(worldX(location.longitude) - mOffsetX),
                (int) Math.round(worldY(location.latitude) - mOffsetY));
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = (point.x + mOffsetX) / mWorldSize * 360 - 180;
        double mercator = Math.PI * (1 - 2 * (point.y + mOffsetY) / mWorldSize);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(mercator))), longitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * mWorldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorldSize;
    }
}
