/*
 * Serializable settings and metadata for one survey mission. It holds the region as a list of
 * SimpleLatLong points, the numeric flight parameters (altitude, speed, angle, photo_distance,
 * sparsity, aircraft_fov), the camera and aircraft details, the owner's device and user ids, and
 * an optional ProcessedComposite. It is a plain bean: no method checks a range or links one field
 * to another. For example, setting auto_calculate changes no numeric field. The constructor
 * records the creation time and starts with an empty region, and every other field keeps the Java
 * default until a setter runs.
 */
package com.galtalor.dronesurveyor.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyModel implements Serializable {

    /**
     * False on a new instance. Only the setter changes it.
     */
    private boolean mission_is_saved;

    public CameraTemperature getCamera_temperature() {
        return camera_temperature;
    }

    public void setCamera_temperature(CameraTemperature camera_temperature) {
        this.camera_temperature = camera_temperature;
    }

    /**
     * Starts as null, not UNKNOWN, so readers must handle a missing value.
     */
    private CameraTemperature camera_temperature;

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    private float angle;

    public boolean isMission_is_saved() {
        return mission_is_saved;
    }

    public void setMission_is_saved(boolean mission_is_saved) {
        this.mission_is_saved = mission_is_saved;
    }

    /**
     * Stored exactly as given. It is not derived from or kept in step with timestamp_created_utc.
     */
    public String getDatetime_local_string() {
        return datetime_local_string;
    }

    public void setDatetime_local_string(String datetime_local_string) {
        this.datetime_local_string = datetime_local_string;
    }

    private String datetime_local_string;

    public String getMission_location() {
        return mission_location;
    }

    public void setMission_location(String mission_location) {
        this.mission_location = mission_location;
    }

    private String mission_location;

    public float getAircraft_fov() {
        return aircraft_fov;
    }

    public void setAircraft_fov(float aircraft_fov) {
        this.aircraft_fov = aircraft_fov;
    }

    private float aircraft_fov;


    public String getAircraft_model() {
        return aircraft_model;
    }

    public void setAircraft_model(String aircraft_model) {
        this.aircraft_model = aircraft_model;
    }

    private String aircraft_model;

    public long getTimestamp_created_utc() {
        return timestamp_created_utc;
    }

    public void setTimestamp_created_utc(long timestamp_created_utc) {
        this.timestamp_created_utc = timestamp_created_utc;
    }

    /**
     * Milliseconds since the Unix epoch, as returned by System.currentTimeMillis. Calling the
     * setter overwrites the value the constructor stamped.
     */
    private long timestamp_created_utc;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String device_id;
    private String user_id;

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    /**
     * Like the other float parameters, this is 0.0 until set, and any value is accepted, including
     * a negative one or NaN.
     */
    private float altitude;

    public boolean isAuto_calculate() {
        return auto_calculate;
    }

    public void setAuto_calculate(boolean auto_calculate) {
        this.auto_calculate = auto_calculate;
    }

    /**
     * Defaults to false. Nothing in this class recalculates photo_distance, sparsity or speed when
     * this flag changes.
     */
    private boolean auto_calculate;

    public float getPhoto_distance() {
        return photo_distance;
    }

    public void setPhoto_distance(float photo_distance) {
        this.photo_distance = photo_distance;
    }

    private float photo_distance;

    public float getSparsity() {
        return sparsity;
    }

    public void setSparsity(float sparsity) {
        this.sparsity = sparsity;
    }

    private float sparsity;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    private float speed;

    public List<SimpleLatLong> getRegion() {
        return region;
    }

    /**
     * Keeps the caller's list reference, and a null argument replaces the empty list the
     * constructor created.
     */
    public void setRegion(List<SimpleLatLong> region) {
        this.region = region;
    }

    private List<SimpleLatLong> region;

    public ProcessedComposite getProcessed_composite() {
        return processed_composite;
    }

    public void setProcessed_composite(ProcessedComposite processed_composite) {
        this.processed_composite = processed_composite;
    }

    /**
     * Null until set, so a survey without a composite has no ProcessedComposite object at all.
     */
    private ProcessedComposite processed_composite;

    /**
     * Java deserialization does not run this constructor for a Serializable class, so a restored
     * survey keeps its stored creation time and region rather than getting new ones.
     */
    public SurveyModel() {
        region = new ArrayList<>();
        setTimestamp_created_utc(System.currentTimeMillis());
    }
}
