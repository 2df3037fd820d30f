/*
 * Stores one snapshot of velocities, heading, altitude, position and speed, filled in through
 * setters that store values unchecked. Only heading, altitude, latitude and longitude have getters
 * here, so the velocity components and speed can be written but not read back from this class.
 */
package com.galtalor.dronesurveyor.models;

/**
 * One reading of the aircraft's flight state, taken by VirtualStickCommander.
 */
public class AircraftState {

    private float velocityX;
    private float velocityY;
    private float velocityZ;
    private float heading;
    private float altitude;
    /**
     * Position is kept in double precision while the velocities, heading and altitude are floats.
     */
    private double latitude;
    private double longitude;
    private double speed;

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setVelocityZ(float velocityZ) {
        this.velocityZ = velocityZ;
    }

    public float getHeading() {
        return heading;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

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

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
