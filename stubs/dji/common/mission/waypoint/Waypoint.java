// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.mission.waypoint;

import dji.common.model.LocationCoordinate2D;

public class Waypoint {

    public LocationCoordinate2D coordinate;
    public float altitude;

    public Waypoint(double latitude, double longitude, float altitude) {
        this.coordinate = new LocationCoordinate2D(latitude, longitude);
        this.altitude = altitude;
    }
}
