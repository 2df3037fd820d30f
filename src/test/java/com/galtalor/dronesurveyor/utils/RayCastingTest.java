/*
 * Robolectric tests of RayCasting's survey grid and region helpers, run on a GoogleMap built with
 * a fixed target, zoom and screen size. grid converts a region to the edge array
 * getGridIntersections takes, and outline builds a JTS ring so points can be checked to lie on the
 * region's edge. The tests cover a square's full coverage, edge placement, alternating direction
 * and 15 m spacing of scanlines, concave regions, the centroid and square boundary, area, the size
 * limit and haversine distance.
 */
package com.galtalor.dronesurveyor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RayCastingTest {

    private static final double METERS_PER_DEGREE = 111319.9;
    private static final float ZOOM = 18;

    private final RayCasting mRayCasting = new RayCasting();

    /** A square region sizeMeters across, centred on the equator. */
    private static List<LatLng> square(double sizeMeters) {
        // An 800 m square gives half = 400 / 111319.9, about 0.00359 degrees from the centre to
        // each side.
        double half = sizeMeters / 2 / METERS_PER_DEGREE;
        return Arrays.asList(new LatLng(half, -half), new LatLng(half, half), new LatLng(-half, half), new LatLng(-half, -half));
    }

    /** A quadrilateral of a few hundred metres, off the equator. */
    private static List<LatLng> field() {
        return Arrays.asList(new LatLng(47.3010, 8.5000), new LatLng(47.3022, 8.5041),
                new LatLng(47.2995, 8.5052), new LatLng(47.2983, 8.5008));
    }

    private List<LatLng> grid(List<LatLng> region, double angle, float spacing, GoogleMap map) {
        double[][] edges = new double[region.size()][];
        for (int i = 0; i < region.size(); i++) {
            edges[i] = new double[]{region.get(i).latitude, region.get(i).longitude};
        }
        return mRayCasting.getGridIntersections(edges, region, angle, spacing, map, null);
    }

    private static GoogleMap mapOver(LatLng target) {
        // Centred on the target at zoom 18 on a 1080 by 1920 screen, so projections to pixels are
        // fixed for each test.
        return new GoogleMap(target, ZOOM, 1080, 1920);
    }

    private static Geometry outline(List<LatLng> region) {
        Coordinate[] ring = new Coordinate[region.size() + 1];
        for (int i = 0; i <= region.size(); i++) {
            LatLng point = region.get(i % region.size());
            ring[i] = new Coordinate(point.latitude, point.longitude);
        }
        return new GeometryFactory().createLinearRing(ring);
    }

    @Test
    public void scanlinesCoverTheWholeRegionNorthToSouth() {
        List<LatLng> region = square(800);
        // Spacing in these calls is in hundredths of a metre: 1000 matches the 10 m step below,
        // and 1500 the 15 m gap checked later.
        List<LatLng> points = grid(region, 0, 1000, mapOver(new LatLng(0, 0)));

        double north = region.get(0).latitude;
        double maxLatitude = -90;
        double minLatitude = 90;
        for (LatLng point : points) {
            maxLatitude = Math.max(maxLatitude, point.latitude);
            minLatitude = Math.min(minLatitude, point.latitude);
        }
        double step = 10 / METERS_PER_DEGREE;
        // The topmost and bottommost points must each lie within one 10 m step of the square's
        // north and south edges, so no strip is left uncovered.
        assertTrue(maxLatitude > north - step);
        assertTrue(minLatitude < -north + step);
    }

    @Test
    public void pointsLieOnTheEdgeInAlternatingPairsSpacingApart() {
        List<LatLng> region = field();
        LatLng centroid = mRayCasting.getCentroid(region);
        GoogleMap map = mapOver(centroid);
        // Web Mercator ground resolution at the centroid: at latitude about 47.3 and zoom 18 it is
        // roughly 0.405 m per pixel, so 15 m spans about 37 pixels.
        double metersPerPixel = 2 * Math.PI * 6378137 * Math.cos(Math.toRadians(centroid.latitude)) / (256 * Math.pow(2, ZOOM));

        for (double angle : new double[]{0, 60}) {
            List<LatLng> points = grid(region, angle, 1500, map);
            assertTrue(points.size() > 40);
            assertEquals(0, points.size() % 2);

            Geometry edge = outline(region);
            List<Point> pixels = new ArrayList<>();
            for (LatLng point : points) {
                // Less than 1e-9 degrees from the outline means every point sits on the region's
                // edge.
                assertTrue(edge.distance(new GeometryFactory().createPoint(new Coordinate(point.latitude, point.longitude))) < 1e-9);
                pixels.add(map.getProjection().toScreenLocation(point));
            }

            for (int line = 0; line < points.size() / 2; line++) {
                LatLng first = points.get(2 * line);
                LatLng second = points.get(2 * line + 1);
                // Points are sorted by longitude up to 45 degrees and by latitude past it.
                double along = angle > 45 ? second.latitude - first.latitude : second.longitude - first.longitude;
                // Even scanlines run in the increasing direction and odd ones back, so the flight
                // path alternates.
                assertEquals("scanline " + line + " at " + angle, line % 2 == 0, along > 0);

                if (line > 0) {
                    Point a = pixels.get(2 * line - 2);
                    Point b = pixels.get(2 * line - 1);
                    Point c = pixels.get(2 * line);
                    // The cross product of ab and ac divided by the length of ab is the
                    // perpendicular distance from c, the next scanline's start, to the previous
                    // scanline.
                    double cross = (b.x - a.x) * (double) (c.y - a.y) - (b.y - a.y) * (double) (c.x - a.x);
                    double gapPixels = Math.abs(cross) / Math.hypot(b.x - a.x, b.y - a.y);
                    // Each of the two scanlines may be off by a pixel: the rotation truncates to whole pixels.
                    assertEquals("gap before scanline " + line + " at " + angle, 15, gapPixels * metersPerPixel, 2 * metersPerPixel);
                }
            }
        }
    }

    @Test
    public void concaveRegionKeepsEachScanlineWholeAndAlternates() {
        // A U open to the north: scanlines across its arms meet the region four times.
        List<LatLng> region = Arrays.asList(new LatLng(47.3010, 8.5000), new LatLng(47.3010, 8.5010),
                new LatLng(47.2997, 8.5010), new LatLng(47.2997, 8.5020), new LatLng(47.3010, 8.5020),
                new LatLng(47.3010, 8.5030), new LatLng(47.2990, 8.5030), new LatLng(47.2990, 8.5000));
        List<LatLng> points = grid(region, 0, 1500, mapOver(mRayCasting.getCentroid(region)));

        int line = 0;
        int fourPointLines = 0;
        // At angle 0 scanlines run east to west, so points sharing a latitude within 1e-9 form one
        // scanline, and end stops at the first point of the next.
        for (int start = 0, end; start < points.size(); start = end, line++) {
            end = start + 1;
            while (end < points.size() && Math.abs(points.get(end).latitude - points.get(start).latitude) < 1e-9) {
                double along = points.get(end).longitude - points.get(end - 1).longitude;
                assertEquals("scanline " + line, line % 2 == 0, along > 0);
                end++;
            }
            // Four points on one scanline mean it crossed both arms of the U, entering and leaving
            // each.
            if (end - start == 4) fourPointLines++;
        }
        assertTrue(fourPointLines > 3);
        assertTrue(line > 8);
    }

    @Test
    public void squareBoundaryIsCentredOnTheCentroid() {
        List<LatLng> region = square(800);
        LatLng centroid = mRayCasting.getCentroid(region);
        assertEquals(0, centroid.latitude, 1e-12);
        assertEquals(0, centroid.longitude, 1e-12);

        List<LatLng> boundary = mRayCasting.getSquareBoundary(region, 1000);
        assertEquals(2 * 130, boundary.size());
        double north = region.get(0).latitude;
        // The boundary's side is the region's north to south distance plus 500 m, so its first
        // corner lies half that side, in degrees, north and west of the centroid.
        double half = (HaversineDistance.Calculate(-north, 0, north, 0) + 500) / 2 / 111319.8;
        assertEquals(half, boundary.get(0).latitude, 1e-6);
        assertEquals(-half, boundary.get(0).longitude, 1e-6);
        assertEquals(half, boundary.get(1).longitude, 1e-6);
        assertEquals(boundary.get(0).latitude, boundary.get(1).latitude, 0);
        assertEquals(-half, boundary.get(boundary.size() - 1).latitude, 10 / METERS_PER_DEGREE);
    }

    @Test
    public void areaAndSizeLimit() {
        List<LatLng> region = Arrays.asList(new LatLng(0, 0), new LatLng(0, 0.01), new LatLng(0.01, 0.01), new LatLng(0.01, 0));
        // 0.01 degrees is about 1112 m each way at the equator.
        assertEquals(1236431, mRayCasting.getAreaSquareMeters(region), 1);
        // The two limits, one square metre apart, bracket the computed area, and only the larger
        // one accepts the region.
        assertTrue(mRayCasting.isRegionAcceptableSize(region, 1236432));
        assertFalse(mRayCasting.isRegionAcceptableSize(region, 1236431));

        // One degree of latitude at 111195 m matches an earth radius of about 6371 km.
        assertEquals(111195, HaversineDistance.Calculate(10, 20, 11, 20), 1);
    }
}
