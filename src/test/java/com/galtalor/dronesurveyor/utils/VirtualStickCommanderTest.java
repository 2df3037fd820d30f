/*
 * Runs VirtualStickCommander.RunMission under Robolectric against the simulated aircraft's flight
 * controller, checking a full mission, a speed change followed by a stop, and two starts that
 * fail. Every RunMission call goes through run, which routes the commander's callbacks into the
 * shared counters and latch below and sends its log into mLog. The tests then read the outcome
 * from those fields once the mission has acted. Asynchronous results are awaited through the latch
 * or by polling with waitFor.
 */
package com.galtalor.dronesurveyor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.galtalor.dronesurveyor.models.FlightLogEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.mission.waypoint.Waypoint;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;

@RunWith(RobolectricTestRunner.class)
public class VirtualStickCommanderTest {

    /**
     * Position, speed and flying state are read from this controller; the third test never passes
     * it to a mission and only checks that it stayed on the ground.
     */
    private final FlightController mFlightController = new Aircraft().getFlightController();
    private final List<FlightLogEntry> mLog = new CopyOnWriteArrayList<>();
    /**
     * Counted down by RunMission's completion callback, so a count still at 1 means the mission
     * never reported completion.
     */
    private final CountDownLatch mComplete = new CountDownLatch(1);
    /**
     * Both failure callbacks passed in run increment this one counter, so the tests cannot tell
     * which of them fired.
     */
    private final AtomicInteger mFailures = new AtomicInteger();
    private final AtomicInteger mFirstWaypoint = new AtomicInteger();
    private final AtomicInteger mIncrements = new AtomicInteger();
    private final VirtualStickCommander mCommander = new VirtualStickCommander();

    private void run(List<Waypoint> waypoints, float altitude, float maxSpeed, FlightController flightController) {
        mCommander.RunMission(waypoints, altitude, maxSpeed, flightController,
                mComplete::countDown, mFailures::incrementAndGet, mFailures::incrementAndGet, mLog,
                new ProgressBar(RuntimeEnvironment.getApplication()),
                mFirstWaypoint::incrementAndGet, mIncrements::incrementAndGet);
    }

    private boolean logged(String message) {
        return mLog.stream().anyMatch(entry -> entry.getLogMessage().equals(message));
    }

    /**
     * Polls every 20 ms and fails the test once 15 seconds pass without the condition holding.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /**
     * Horizontal speed is the hypotenuse of the north and east velocities, ignoring vertical
     * speed; for example, 3 north and 4 east give 5.
     */
    private double speed() {
        FlightControllerState state = mFlightController.getState();
        return Math.hypot(state.getVelocityX(), state.getVelocityY());
    }

    @Test
    public void missionTakesOffClimbsAndFliesThroughEachWaypoint() throws Exception {
        // About two metres apart, north then east of the aircraft.
        List<Waypoint> waypoints = Arrays.asList(new Waypoint(0.000018, 0, 3f),
                new Waypoint(0.000018, 0.000018, 3f), new Waypoint(0, 0.000018, 3f));
        run(waypoints, 3f, 5f, mFlightController);

        // await returns false if completion has not come within 30 seconds, which fails this
        // assertion.
        assertTrue(mComplete.await(30, TimeUnit.SECONDS));
        LocationCoordinate3D location = mFlightController.getState().getAircraftLocation();
        // The aircraft must end within 0.6 of the last waypoint, (0, 0.000018), as measured by
        // HaversineDistance.
        assertTrue(HaversineDistance.Calculate(location.getLatitude(), location.getLongitude(), 0, 0.000018) < 0.6);
        assertTrue(location.getAltitude() >= 3f);
        assertTrue(mFlightController.getState().isFlying());
        // With three waypoints, the first-waypoint callback must fire once and the increment
        // callback twice, matching the two waypoints after the first.
        assertEquals(1, mFirstWaypoint.get());
        assertEquals(2, mIncrements.get());
        assertEquals(0, mFailures.get());
        for (String step : new String[]{"Start take off", "Take off successful", "Finished flying to altitude",
                "Start flying to waypoints", "Going to next way point"}) {
            assertTrue(step, logged(step));
        }
    }

    @Test
    public void maxSpeedChangesTheSpeedAndStopMissionStopsTheFlight() throws Exception {
        // 0.01 degrees of latitude is roughly 1.1 km, far enough that the aircraft is still
        // cruising while its speed is checked.
        run(Arrays.asList(new Waypoint(0.01, 0, 3f)), 3f, 2f, mFlightController);
        waitFor(() -> speed() > 1.9);
        // Speed must settle at the 2 m/s maximum without overshooting it, to within 0.01.
        assertEquals(2, speed(), 0.01);

        mCommander.SetMaxSpeed(4f);
        waitFor(() -> speed() > 3.9);
        assertEquals(4, speed(), 0.01);

        // After stopping, the log must stop growing, so two samples taken 300 ms apart must be
        // equal; completion must never fire, and the distant waypoint is never reached.
        mCommander.StopMission();
        Thread.sleep(300);
        int entries = mLog.size();
        Thread.sleep(300);
        assertEquals(entries, mLog.size());
        assertEquals(1, mComplete.getCount());
        assertEquals(0, mFirstWaypoint.get());
    }

    @Test
    public void noFlightControllerOrARefusedVirtualStickFailsTheMission() {
        // A null controller must fail at once, since the failure count is checked without waiting,
        // and the shared aircraft stays on the ground.
        run(Arrays.asList(new Waypoint(0.000018, 0, 3f)), 3f, 5f, null);
        assertEquals(1, mFailures.get());
        assertFalse(mFlightController.getState().isFlying());

        // Overrides only virtual stick enabling and reports an error through the callback
        // synchronously, so the mission's failure path runs before run returns.
        FlightController refusing = new FlightController() {
            @Override
            public void setVirtualStickModeEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
                callback.onResult(DJIError.COMMON_EXECUTION_FAILED);
            }
        };
        run(Arrays.asList(new Waypoint(0.000018, 0, 3f)), 3f, 5f, refusing);
        assertEquals(2, mFailures.get());
        assertFalse(refusing.getState().isFlying());
    }
}
