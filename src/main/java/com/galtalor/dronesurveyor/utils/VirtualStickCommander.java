/*
 * Flies a DJI aircraft to a set altitude and then through a list of waypoints by sending
 * virtual-stick commands from timed loops. RunMission switches the flight controller into velocity
 * and angle control through a chain of asynchronous calls, takes off if the aircraft is on the
 * ground, and then starts FlyToAltitude on a background thread. When the altitude is reached,
 * FlyToWayPoints starts; for each waypoint it turns toward the target, holds that bearing briefly,
 * flies toward it, then advances the shared index and starts a new thread for the next waypoint.
 * The waypoint index, the volatile stop flag and the volatile max speed are shared between the
 * caller and these loop threads. Progress and errors from every step are appended to the caller's
 * flight log list.
 */
package com.galtalor.dronesurveyor.utils;

import android.widget.ProgressBar;

import com.galtalor.dronesurveyor.models.AircraftState;
import com.galtalor.dronesurveyor.models.FlightLogEntry;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem;
import dji.common.flightcontroller.virtualstick.RollPitchControlMode;
import dji.common.flightcontroller.virtualstick.VerticalControlMode;
import dji.common.flightcontroller.virtualstick.YawControlMode;
import dji.common.mission.waypoint.Waypoint;
import dji.sdk.flightcontroller.Compass;
import dji.sdk.flightcontroller.FlightController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VirtualStickCommander {
    /**
     * Cap on the vertical velocity, used by FlyToAltitude when the altitude gap is 8 or more.
     */
    private final float MAX_VERTICAL_SPEED = 4f;
    /**
     * Tick length for every control loop; each loop sleeps this long between commands.
     */
    private final long LOOP_INTERVAL_MS = 50;
    /**
     * With a 50 ms tick this gives 500 / 50 = 10, so the honing loop sends 11 heading commands
     * before it moves on.
     */
    private final long HONING_FOR_MS = 500;
    /**
     * A loop reports a flyaway once more than 100 of its ticks have shown the gap to the target
     * growing.
     */
    private final float FLYAWAY_COUNT = 100f;

    /**
     * Read by the loop threads on every tick; RunMission replaces the reference.
     */
    private List<Waypoint> mWayPoints = new ArrayList<>();
    private float mAltitude = 0f;
    private volatile float mMaxSpeed = 0f;
    private FlightController mFlightController;
    /**
     * Index of the waypoint currently being flown to; RunMission resets it to 0 and FlyToWayPoints
     * advances it.
     */
    private int mCurrentWayPointTargetIndex = 0;
    /**
     * Every loop checks this flag before each tick, so StopMission takes effect at the next tick.
     */
    private volatile boolean mMissionSwitchOff = false;
    private Runnable mOnMissionFailed;
    private Runnable mOnFlyawayDetected;
    private List<FlightLogEntry> mCurrentFlightLog;
    private ProgressBar mFlightProgress;
    private Runnable mOnReachedFirstWaypoint;
    private Runnable mOnIncrementWaypointIndex;

    public VirtualStickCommander() {
    }

    //--- Public Methods ---//

    public void RunMission(List<Waypoint> wayPoints,
                           float alt,
                           float max_speed,
                           FlightController flight_controller,
                           Runnable on_mission_complete,
                           Runnable on_mission_failed,
                           Runnable on_flyaway_detected,
                           List<FlightLogEntry> current_flight_log,
                           ProgressBar flight_progress,
                           Runnable on_reached_first_waypoint,
                           Runnable on_increment_waypoint_index
    ) {
        // Fails at once, without touching any controller state, when there is nothing to command
        // or no progress bar.
        if (flight_controller == null || flight_progress == null) {
            on_mission_failed.run();
            return;
        }

        // Resetting the index and the stop flag lets the same instance run a fresh mission after
        // an earlier one finished or was stopped.
        mCurrentWayPointTargetIndex = 0;
        mMissionSwitchOff = false;

        mWayPoints = wayPoints;
        mAltitude = alt;
        mMaxSpeed = max_speed;
        mFlightController = flight_controller;

        // Velocity control for roll/pitch and vertical, body-frame axes and absolute yaw angle are
        // set here, so every FlightControlData below is read as velocities plus a heading in
        // degrees.
        mFlightController.setVirtualStickAdvancedModeEnabled(true);
        mFlightController.setRollPitchControlMode(RollPitchControlMode.VELOCITY);
        mFlightController.setRollPitchCoordinateSystem(FlightCoordinateSystem.BODY);
        mFlightController.setVerticalControlMode(VerticalControlMode.VELOCITY);
        mFlightController.setYawControlMode(YawControlMode.ANGLE);

        mOnMissionFailed = on_mission_failed;
        mOnFlyawayDetected = on_flyaway_detected;
        mCurrentFlightLog = current_flight_log;

        mFlightProgress = flight_progress;
        mOnReachedFirstWaypoint = on_reached_first_waypoint;
        mOnIncrementWaypointIndex = on_increment_waypoint_index;

        // Each setting waits for the previous one's result. A failure in these four is only logged
        // and the chain goes on. Only a virtual stick enable failure stops it and fails the mission.
        mFlightController.setTripodModeEnabled(false, der -> {
            // A non-null error from any of these first four settings is only logged, and the next
            // setting is still requested.
            if (der != null) {
                WriteLogEntry("Failed to setTripodModeEnabled: " + der.getDescription());
            }

            mFlightController.setTerrainFollowModeEnabled(false, drr -> {
                if (drr != null) {
                    WriteLogEntry("Failed to setTerrainFollowModeEnabled: " + drr.getDescription());
                }

                mFlightController.setFlightOrientationMode(FlightOrientationMode.AIRCRAFT_HEADING, dfom -> {
                    if (dfom != null) {
                        WriteLogEntry("Failed to setFlightOrientationMode: " + dfom.getDescription());
                    }

                    mFlightController.setMultipleFlightModeEnabled(true, dmfme -> {
                        if (dmfme != null) {
                            WriteLogEntry("Failed to setMultipleFlightModeEnabled: " + dmfme.getDescription());
                        }

                        // Virtual stick is enabled last, after all the mode settings, and is the
                        // only step in the chain whose failure ends the mission.
                        mFlightController.setVirtualStickModeEnabled(true, dvsme -> {
                            if (dvsme != null) {
                                WriteLogEntry("Failed to setVirtualStickModeEnabled: " + dvsme.getDescription());
                                mOnMissionFailed.run();
                                return;
                            }

                            WriteLogEntry("Started running mission. way points: " + mWayPoints.size() + ". altitude: " + mAltitude + ". max speed: " + mMaxSpeed);

                            // Checked after enabling, because virtual stick commands are ignored
                            // unless the controller reports this mode as available.
                            if (!mFlightController.isVirtualStickControlModeAvailable()) {
                                WriteLogEntry("Virtual stick mode not available");
                                mOnMissionFailed.run();
                                return;
                            }

                            // An aircraft already in the air skips take-off and goes straight to
                            // the altitude phase.
                            if (mFlightController.getState().isFlying())
                            {
                                WriteLogEntry("Is flying");
                                try {
                                    // FlyToAltitude only starts a thread; errors that happen
                                    // inside the loop reach on_failure through that thread's own
                                    // catch, not this one.
                                    FlyToAltitude(() -> {
                                        try {
                                            WriteLogEntry("Start flying to waypoints");
                                            FlyToWayPoints(
                                                    () -> on_mission_complete.run(),
                                                    () -> mOnMissionFailed.run(),
                                                    () -> mOnFlyawayDetected.run()
                                            );
                                        } catch (Exception e) {
                                            mOnMissionFailed.run();
                                        }
                                    }, () -> mOnMissionFailed.run(), () -> mOnFlyawayDetected.run());
                                } catch (Exception e) {
                                    mOnMissionFailed.run();
                                }
                            } else {
                                //--- Start take off ---//

                                WriteLogEntry("Start take off");

                                // The altitude phase starts only from the take-off completion
                                // callback, so the climb loop never runs before take-off succeeds.
                                mFlightController.startTakeoff(der2 -> {
                                    if (der2 == null) {
                                        WriteLogEntry("Take off successful");
                                        try {
                                            FlyToAltitude(() -> {
                                                try {
                                                    WriteLogEntry("Start flying to waypoints");
                                                    FlyToWayPoints(
                                                            () -> on_mission_complete.run(),
                                                            () -> mOnMissionFailed.run(),
                                                            () -> mOnFlyawayDetected.run()
                                                    );
                                                } catch (Exception e) {
                                                    WriteLogEntry("FlyToAltitude, caught exception: " + e.getMessage());
                                                    mOnMissionFailed.run();
                                                }
                                            }, () -> mOnMissionFailed.run(), () -> mOnFlyawayDetected.run());
                                        } catch (Exception e) {
                                            WriteLogEntry("startTakeoff, caught exception: " + e.getMessage());
                                            mOnMissionFailed.run();
                                        }
                                    } else {
                                        WriteLogEntry("Take off failed: " + der2.getDescription());
                                        mOnMissionFailed.run();
                                    }
                                });
                            }

                        });
                    });
                });
            });
        });
    }

    /**
     * Only raises the flag; the running loop exits at its next check without sending a final
     * command or running any callback.
     */
    public void StopMission() {
        mMissionSwitchOff = true;
    }

    /**
     * Takes effect on the next waypoint tick, because FlyToWayPoints reads mMaxSpeed on every
     * iteration.
     */
    public void SetMaxSpeed(float new_max_speed) { mMaxSpeed = new_max_speed; }

    //--- Private Methods ---//

    private void FlyToAltitude(Runnable on_altitude_reached, Runnable on_failure, Runnable on_flyaway) throws InterruptedException{
        // All-zero command: no horizontal movement and no vertical velocity, sent once the target
        // altitude has been met.
        FlightControlData hover = new FlightControlData(0.0f, 0.0f, 0.0f, 0.0f);

        WriteLogEntry("Start flying to altitude");
        new Thread(() -> {
            // Counter and previous gap are local to this thread, so each call starts flyaway
            // counting from zero.
            int flyaway_counter = 0;
            double last_distance = 0;

            try {
                while (!mMissionSwitchOff) {
                    AircraftState curr_state = GetAircraftState();

                    // direction is -1 when above the target and +1 otherwise; distance and delta
                    // are both the absolute gap. Example: altitude 50, target 30 gives direction
                    // -1 and distance -1 * (30 - 50) = 20.
                    float direction = curr_state.getAltitude() > mAltitude ? -1 : 1;
                    float distance = direction * (mAltitude - curr_state.getAltitude());
                    double delta = direction == -1
                            ? curr_state.getAltitude() - mAltitude
                            : mAltitude - curr_state.getAltitude();

                    //--- Check for flyaway ---//

                    if ((delta - last_distance) / LOOP_INTERVAL_MS > 0) {
                        ++flyaway_counter;

                        // The counter is not reset when the gap shrinks, so the 101 growing ticks
                        // may be spread across the whole climb.
                        if (flyaway_counter > FLYAWAY_COUNT) {
                            WriteLogEntry("FlyToAltitude: flyaway detected, exiting loop");
                            on_flyaway.run();
                            return;
                        }
                    }

                    //--- Calculate Vertical Speed ---//

                    FlightControlData flight_control;
                    // Near the target the speed is half the gap with a 0.5 floor: a gap of 3 gives
                    // 1.5, a gap of 0.6 gives 0.3 and is raised to 0.5. A gap of 8 or more uses
                    // the full 4.
                    if (distance < 8f) {
                        float speed = distance / 2f;

                        // Arguments are pitch, roll, yaw and vertical throttle; the yaw is the
                        // current compass heading, so the aircraft keeps facing the same way while
                        // it climbs or descends.
                        flight_control = new FlightControlData(0f, 0f, curr_state.getHeading(), direction * (speed < 0.5 ? 0.5f : speed));
                    } else {
                        flight_control = new FlightControlData(0f, 0f, curr_state.getHeading(), direction * (MAX_VERTICAL_SPEED));
                    }

                    // Send errors are logged only; the loop keeps going and sends a new command on
                    // the next tick.
                    mFlightController.sendVirtualStickFlightControlData(flight_control, der -> {
                        if (der != null) {
                            WriteLogEntry(der.getDescription());
                        }
                    });

                    //--- Check For Completion ---//

                    if (direction == 1) {
                        // Completion is checked against the altitude read at the start of the
                        // tick, so the command sent just above is followed by a hover once the
                        // target is reached or passed.
                        if (curr_state.getAltitude() >= mAltitude) {
                            mFlightController.sendVirtualStickFlightControlData(hover, der -> {
                                WriteLogEntry("Finished flying to altitude");
                                if (der != null) {
                                    WriteLogEntry(der.getDescription());
                                }
                                // The next phase starts from the hover's completion callback,
                                // after the loop has already broken out.
                                on_altitude_reached.run();
                            });
                            break;
                        }
                    } else if (mAltitude >= curr_state.getAltitude()) {
                        // When descending, finishing means the aircraft is at or below the target.
                        mFlightController.sendVirtualStickFlightControlData(hover, der -> {
                            WriteLogEntry("Finished flying to altitude");
                            if (der != null) {
                                WriteLogEntry(der.getDescription());
                            }
                            on_altitude_reached.run();
                        });
                        break;
                    }

                    // Stored only on ticks that did not finish, for the next tick's growth test.
                    last_distance = delta;

                    // An interruption during this sleep falls into the catch below and ends the
                    // mission through on_failure.
                    Thread.sleep(LOOP_INTERVAL_MS);
                }
            } catch (Exception e) {
                WriteLogEntry("FlyToAltitude thread caught exception");
                WriteLogEntry(e.getMessage());
                on_failure.run();
            }
        }).start();
    }

    private void FlyToWayPoints(Runnable on_mission_complete, Runnable on_mission_failed, Runnable on_flyaway) throws InterruptedException {
        // Command with zero velocities, used to stop the aircraft at each waypoint.
        final FlightControlData hover = new FlightControlData(0f, 0f, 0f, 0f);

        new Thread(() -> {
            int flyaway_counter = 0;
            // Local to this thread, so the honing phase runs its full count again for every
            // waypoint.
            long honing_counter = 0;
            double last_distance = 0f;

            try {
                //--- Face Target First ---//

                WriteLogEntry("Face waypoint point first");

                // First phase: send only yaw commands until the heading is within 0.3 degrees of
                // the bearing to the target.
                while (!mMissionSwitchOff) {
                    AircraftState curr_state = GetAircraftState();

                    // A null list, or an index at or past the end, skips this phase; the next two
                    // phases check the same condition.
                    if (mWayPoints == null || mWayPoints.size() <= mCurrentWayPointTargetIndex) break;

                    Waypoint way_point_target = mWayPoints.get(mCurrentWayPointTargetIndex);
                    double next_target_lat = way_point_target.coordinate.getLatitude();
                    double next_target_lng = way_point_target.coordinate.getLongitude();

                    //--- Rotate Towards Target ---//

                    float new_bearing = (float)GetBearingToTarget(
                            curr_state.getLatitude(),
                            curr_state.getLongitude(),
                            next_target_lat,
                            next_target_lng
                    );

                    // Compares the raw degree values, with the bearing in -180..180 as
                    // GetBearingToTarget returns it.
                    if (Math.abs(new_bearing - curr_state.getHeading()) > 0.3) {
                        FlightControlData rotation_fcd = new FlightControlData(
                                0f,
                                0f,
                                new_bearing,
                                0f
                        );

                        // Roll, pitch and vertical are 0, so the aircraft only turns in place.
                        mFlightController.sendVirtualStickFlightControlData(rotation_fcd, der -> {});
                    } else {
                        break;
                    }

                    Thread.sleep(LOOP_INTERVAL_MS);
                }

                //--- Hone On Target For 500ms ---//

                WriteLogEntry("Honing in on waypoint for " + HONING_FOR_MS + "ms");

                // Second phase: keep re-sending the current bearing for HONING_FOR_MS so the
                // aircraft settles on it before moving forward.
                while (!mMissionSwitchOff) {
                    AircraftState curr_state = GetAircraftState();

                    if (mWayPoints == null || mWayPoints.size() <= mCurrentWayPointTargetIndex) break;

                    Waypoint way_point_target = mWayPoints.get(mCurrentWayPointTargetIndex);
                    double next_target_lat = way_point_target.coordinate.getLatitude();
                    double next_target_lng = way_point_target.coordinate.getLongitude();

                    //--- Rotate Towards Target ---//

                    float new_bearing = (float)GetBearingToTarget(
                            curr_state.getLatitude(),
                            curr_state.getLongitude(),
                            next_target_lat,
                            next_target_lng
                    );

                    FlightControlData fcd = new FlightControlData(
                            0f,
                            0f,
                            new_bearing,
                            0f
                    );

                    mFlightController.sendVirtualStickFlightControlData(fcd, der -> {});

                    ++honing_counter;

                    // honing_counter is incremented first, so the loop breaks on the 11th pass
                    // with the 50 ms and 500 ms values.
                    if (honing_counter > (HONING_FOR_MS / LOOP_INTERVAL_MS)) break;

                    Thread.sleep(LOOP_INTERVAL_MS);
                }

                //--- Fly To Way Points ---//

                WriteLogEntry("Fly to next waypoint");

                // Third phase: fly toward the current waypoint, recomputing the bearing and the
                // speed on every tick.
                while (!mMissionSwitchOff) {
                    AircraftState curr_state = GetAircraftState();

                    // Returns without running any callback when there is no waypoint left at the
                    // index.
                    if (mWayPoints == null || mWayPoints.size() <= mCurrentWayPointTargetIndex) return;

                    //--- Get Current Target ---//

                    Waypoint way_point_target = mWayPoints.get(mCurrentWayPointTargetIndex);
                    double next_target_lat = way_point_target.coordinate.getLatitude();
                    double next_target_lng = way_point_target.coordinate.getLongitude();

                    //--- Calculate Distance To Current Target ---//

                    double distance = HaversineDistance.Calculate(
                            curr_state.getLatitude(),
                            curr_state.getLongitude(),
                            next_target_lat,
                            next_target_lng
                    );

                    //--- Check For Flyaways ---//

                    if ((distance - last_distance) / LOOP_INTERVAL_MS > 0) {
                        // Same growth test as in FlyToAltitude; after 101 counted ticks it reports
                        // a flyaway and the thread ends.
                        ++flyaway_counter;

                        if (flyaway_counter > FLYAWAY_COUNT) {
                            WriteLogEntry("FlyToWayPoints: flyaway detected, exiting loop");
                            on_flyaway.run();
                            break;
                        }
                    }

                    //--- Rotate Towards Target ---//

                    float new_bearing = (float)GetBearingToTarget(
                            curr_state.getLatitude(),
                            curr_state.getLongitude(),
                            next_target_lat,
                            next_target_lng
                    );

                    //--- Calculate Speed ---//

                    float speed = distance > (4 * mMaxSpeed) ? mMaxSpeed : (float)(distance / 8) < 1 ? 1 : (float)(distance / 8);

                    //--- Update Flight ---//

                    FlightControlData fcd = new FlightControlData(
                            0f,
                            speed,
                            new_bearing,
                            0f
                    );

                    // Speed is mMaxSpeed when the distance exceeds 4 * mMaxSpeed, else distance /
                    // 8 with a floor of 1. With max speed 10: distance 50 gives 10, 20 gives 2.5,
                    // 6 gives 0.75, which is raised to 1. The speed goes in the second (roll)
                    // argument and the bearing in the third (yaw).
                    mFlightController.sendVirtualStickFlightControlData(fcd, der -> {});

                    //--- Check For Completion ---//

                    if (distance < 0.5) {
                        // Last waypoint: hover, then turn virtual stick and its advanced mode off
                        // and report completion from the hover callback.
                        if (mCurrentWayPointTargetIndex + 1 == mWayPoints.size()) {
                            mFlightController.sendVirtualStickFlightControlData(hover, der -> {
                                if (der != null) {
                                    WriteLogEntry(der.getDescription());
                                }

                                mFlightController.setVirtualStickAdvancedModeEnabled(false);
                                mFlightController.setVirtualStickModeEnabled(false, dvsme -> {});

                                on_mission_complete.run();
                                WriteLogEntry("Finished flying to all way points");
                            });

                            break;
                        }

                        // Intermediate waypoint: stop here before turning toward the next target.
                        mFlightController.sendVirtualStickFlightControlData(hover, der -> {
                            if (der != null) {
                                WriteLogEntry(der.getDescription());
                            }
                        });

                        // Runs before the index is incremented, so it fires only when waypoint 0
                        // is reached.
                        if (mCurrentWayPointTargetIndex == 0) {
                            mOnReachedFirstWaypoint.run();
                        }
                        ++mCurrentWayPointTargetIndex;
                        mOnIncrementWaypointIndex.run();

                        // Starts a new thread that repeats the facing, honing and flying phases
                        // for the new index; this thread then breaks and ends.
                        FlyToWayPoints(on_mission_complete, on_mission_failed, on_flyaway);

                        WriteLogEntry("Going to next way point");
                        break;
                    }

                    // Saved only after a tick that did not reach the waypoint, for the next tick's
                    // growth test.
                    last_distance = distance;

                    Thread.sleep(LOOP_INTERVAL_MS);
                }
            } catch (Exception e) {
                WriteLogEntry("FlyToWayPoints thread caught exception");
                WriteLogEntry(e.getMessage());
                on_mission_failed.run();
            }
        }).start();
    }

    /**
     * Builds a fresh snapshot on each call; when the controller has no state yet, every field is
     * zero.
     */
    private AircraftState GetAircraftState() {
        FlightControllerState drone_state = mFlightController.getState();
        AircraftState current_state = new AircraftState();

        if (drone_state != null) {
            LocationCoordinate3D drone_coordinate = drone_state.getAircraftLocation();
            Compass compass = mFlightController.getCompass();

            float velocity_x = drone_state.getVelocityX();
            float velocity_y = drone_state.getVelocityY();
            float velocity_z = drone_state.getVelocityZ();
            // The heading is read from the compass rather than from the controller state.
            float heading = compass.getHeading();
            float altitude = drone_coordinate.getAltitude();
            double latitude = drone_coordinate.getLatitude();
            double longitude = drone_coordinate.getLongitude();
            // Speed is the length of the 3D velocity vector, e.g. velocities 3, 4 and 0 give 5.
            double speed = Math.sqrt(velocity_x * velocity_x + velocity_y * velocity_y + velocity_z * velocity_z);

            current_state.setVelocityX(velocity_x);
            current_state.setVelocityY(velocity_y);
            current_state.setVelocityZ(velocity_z);
            current_state.setHeading(heading);
            current_state.setAltitude(altitude);
            current_state.setLatitude(latitude);
            current_state.setLongitude(longitude);
            current_state.setSpeed(speed);
        } else {
            current_state.setVelocityX(0f);
            current_state.setVelocityY(0f);
            current_state.setVelocityZ(0f);
            current_state.setHeading(0f);
            current_state.setAltitude(0f);
            current_state.setLatitude(0.0);
            current_state.setLongitude(0.0);
            current_state.setSpeed(0.0);
        }

        return current_state;
    }

    /**
     * Returns the initial great-circle bearing from the first point to the second, in degrees from
     * north.
     */
    private double GetBearingToTarget(double from_lat, double from_lng, double to_lat, double to_lng) {
        double lat1 = Math.toRadians(from_lat);
        double lon1 = Math.toRadians(from_lng);
        double lat2 = Math.toRadians(to_lat);
        double lon2 = Math.toRadians(to_lng);

        double dLon = lon2 - lon1;

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) -
                Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

        // atan2 keeps the quadrant: from the equator, a target due east gives y = sin(dLon) and x
        // = 0, so 90 degrees; due west gives -90.
        double bearing = Math.atan2(y, x);

        // Convert from radians to degrees, range -180 to 180
        bearing = Math.toDegrees(bearing);

        return bearing;
    }

    /**
     * Called from the caller's thread, from SDK callbacks and from the loop threads, all appending
     * to the list set by RunMission.
     */
    public void WriteLogEntry(String message) {
        FlightLogEntry flight_log = new FlightLogEntry();
        flight_log.setLocalTime(new Date());
        flight_log.setLogMessage(message);
        mCurrentFlightLog.add(flight_log);
    }
}
