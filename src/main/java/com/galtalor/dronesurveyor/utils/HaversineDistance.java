/*
 * Great-circle distance in metres between two latitude and longitude points given in degrees,
 * using the haversine formula on a sphere of radius 6371000 m.
 */
package com.galtalor.dronesurveyor.utils;

public class HaversineDistance {
    public static double Calculate(double lat1, double lon1, double lat2, double lon2) {
        double R = 6371000; // m
        Double dLat = toRad(lat2 - lat1);
        Double dLon = toRad(lon2 - lon1);
        Double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(toRad(lat1)) * Math.cos(toRad(lat2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // For example, two points on the equator one degree of longitude apart give c ≈ 0.0174533
        // rad, so the result is about 111195 m.
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return c * R;
    }

    private static Double toRad(Double value) {
        return value * Math.PI / 180;
    }
}
