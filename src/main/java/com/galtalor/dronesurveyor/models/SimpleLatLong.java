/*
 * Keeps one latitude and longitude pair as doubles, built empty and filled through setters.
 */
package com.galtalor.dronesurveyor.models;

import java.io.Serializable;

/**
 * Serializable point of a survey region, in degrees.
 */
public class SimpleLatLong implements Serializable {

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    private double latitude;
    private double longitude;

    /**
     * Leaves both coordinates at 0.0 until a setter runs, so an unfilled point sits at 0,0.
     */
    public SimpleLatLong() {

    }
}
