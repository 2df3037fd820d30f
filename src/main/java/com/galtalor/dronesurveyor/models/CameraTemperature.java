/*
 * The three values a survey can store as its camera temperature.
 */
package com.galtalor.dronesurveyor.models;

public enum CameraTemperature {
    SUNNY,
    CLOUDY,
    UNKNOWN
}
