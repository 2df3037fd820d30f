package com.galtalor.dronesurveyor.utils;

import com.bugsnag.android.Bugsnag;
import com.github.underscore.U;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galtalor.dronesurveyor.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Coordinates go to JTS with x as latitude and y as longitude, and they come back into LatLng the
 * same way.
 */
public class RayCasting
{
    /**
     * Determines the intersection points coordinates
     * @param gridEdges double[][] Grid edges
     * @param boundary List<LatLng> Boundary of the region you want to fill
     * @param angle double Angle of scan lines
     * @param spacing float Spacing between scanlines
     * @return The fill points
     */
    public List<LatLng> getGridIntersections(double[][] gridEdges, List<LatLng> boundary, double angle, float spacing, GoogleMap googleMap, MainActivity mainActivity)
    {
        // fillPoints keeps the intersections in scanline order. fillPoints2 is a copy that gets
        // reordered into a back-and-forth path.
        List<LatLng> fillPoints = new ArrayList<>();
        List<LatLng> fillPoints2 = new ArrayList<>();
        List<Integer> scanlineStarts = new ArrayList<>();

        // Any exception ends the work and is reported to Bugsnag, and the caller gets fillPoints2
        // as built so far. It is empty if the failure came before the copy.
        try
        {
            //Create a geometry factory for the polygon
            GeometryFactory fact = new GeometryFactory();

            List<LatLng> squareBoundary = getSquareBoundary(boundary, spacing);
            List<LatLng> rotSquareBoundary = rotateSquareBoundary(squareBoundary, angle, boundary, googleMap);
            // The boundary holds a start and end point for each scanline, and rotation keeps that
            // order, so each chunk of 2 is one scanline.
            List<List<LatLng>> scanlines = U.chunk(rotSquareBoundary, 2);

            Coordinate[] gridCoordinates = null;
            LinearRing linearRing = null;
            Polygon polygon = null;

            //Create a linear ring with the given boundary
            Coordinate[] tempCoords = new Coordinate[gridEdges.length + 1];

            for (int j = 0; j < gridEdges.length; ++j)
            {
                tempCoords[j] = new Coordinate(gridEdges[j][0], gridEdges[j][1]);
            }

            // This closes the ring by repeating the first edge point. JTS needs at least 4 ring
            // coordinates, so gridEdges needs at least 3 points.
            tempCoords[gridEdges.length] = new Coordinate(gridEdges[0][0], gridEdges[0][1]);

            linearRing = new GeometryFactory().createLinearRing(tempCoords);

            //Create a geometry with the ring
            polygon = new Polygon(linearRing, null, fact);

            //Loop through the scanlines
            for (int i = 0; i < scanlines.size(); i++)
            {
                List<LatLng> scanLine = scanlines.get(i);

                //Create a line string using the location points of this scanline
                tempCoords = new Coordinate[]
                {
                    new Coordinate(scanLine.get(0).latitude, scanLine.get(0).longitude),
                    new Coordinate(scanLine.get(1).latitude, scanLine.get(1).longitude)
                };

                LineString lineString = new GeometryFactory().createLineString(tempCoords);

                //Calculate the intersection points of this scan line (enter and exit grid points)
                gridCoordinates = lineString.intersection(polygon).getCoordinates();

                //Sort the coordinates by if they are aligned North-South or East-West
                if (Math.abs(angle) > 45.0f)
                {
                    //Sort by latitude
                    Arrays.sort(gridCoordinates, new SortByLatitude());
                }
                else
                {
                    //Sort by longitude
                    Arrays.sort(gridCoordinates, new SortByLongitude());
                }

                //Remember where the points of each scanline that meets the region start
                if (gridCoordinates.length > 0)
                {
                    scanlineStarts.add(fillPoints.size());
                }

                //Add the intersection points to the fill_points list
                for (int j = 0; j < gridCoordinates.length; j++)
                {
                    fillPoints.add(new LatLng(gridCoordinates[j].x, gridCoordinates[j].y));
                }
            }

            //Add the fill points to the final fill_points2 list
            for (int i = 0; i < fillPoints.size(); i++)
            {
                fillPoints2.add(new LatLng(fillPoints.get(i).latitude, fillPoints.get(i).longitude));
            }

            //Arrange the fill points: every second scanline is reversed, whatever its point count
            scanlineStarts.add(fillPoints.size());
            for (int i = 1; i + 1 < scanlineStarts.size(); i += 2)
            {
                Collections.reverse(fillPoints2.subList(scanlineStarts.get(i), scanlineStarts.get(i + 1)));
            }
        }
        catch(Exception ex)
        {
            Bugsnag.notify(ex);
        }

        return fillPoints2;
    }

    public boolean isRegionAcceptableSize(List<LatLng> regionPoints, int maxAreaSqMeters)
    {
        return getAreaSquareMeters(regionPoints) < maxAreaSqMeters;
    }

    /**
     * The polygon area in squared degrees becomes square metres with the length of a degree of
     * latitude, and of longitude at the centroid's latitude. For example, 0.01° by 0.01° at the
     * equator gives about 1,236,431 m².
     */
    public double getAreaSquareMeters(List<LatLng> regionPoints)
    {
        //Create a linear ring with the given boundary
        Coordinate[] tempCoords = new Coordinate[regionPoints.size() + 1];

        for (int j = 0; j < regionPoints.size(); ++j)
        {
            tempCoords[j] = new Coordinate(regionPoints.get(j).latitude, regionPoints.get(j).longitude);
        }

        // This closes the ring. The list needs at least 3 points, and an empty list throws here.
        tempCoords[regionPoints.size()] = new Coordinate(regionPoints.get(0).latitude, regionPoints.get(0).longitude);

        LinearRing linearRing = new GeometryFactory().createLinearRing(tempCoords);

        //Create a geometry with the ring
        GeometryFactory fact = new GeometryFactory();

        Polygon polygon = new Polygon(linearRing, null, fact);

        double metersPerDegree = HaversineDistance.Calculate(0, 0, 1, 0);
        return (polygon.getArea() * metersPerDegree * metersPerDegree * Math.cos(Math.toRadians(polygon.getCentroid().getX())));
    }

    /**
     * This is a planar centroid in degree space; the Point's x is latitude.
     */
    public LatLng getCentroid(List<LatLng> regionPoints)
    {
        //Create a linear ring with the given boundary
        Coordinate[] tempCoords = new Coordinate[regionPoints.size() + 1];

        for (int j = 0; j < regionPoints.size(); ++j)
        {
            tempCoords[j] = new Coordinate(regionPoints.get(j).latitude, regionPoints.get(j).longitude);
        }

        tempCoords[regionPoints.size()] = new Coordinate(regionPoints.get(0).latitude, regionPoints.get(0).longitude);

        LinearRing linearRing = new GeometryFactory().createLinearRing(tempCoords);

        //Create a geometry with the ring
        GeometryFactory fact = new GeometryFactory();

        Polygon polygon = new Polygon(linearRing, null, fact);

        Point centroidPoint = polygon.getCentroid();

        return new LatLng(centroidPoint.getX(), centroidPoint.getY());
    }

    /**
     * Returns 2 points per horizontal scanline (west end, east end), starting at the top-left
     * corner of a square centred on the region's centroid.
     */
    public List<LatLng> getSquareBoundary(List<LatLng> originalPoints, double spacing)
    {
        // This is seeded from the first point, so an empty list throws.
        double northLat = originalPoints.get(0).latitude;
        double westLong = originalPoints.get(0).longitude;
        double southLat = originalPoints.get(0).latitude;
        double eastLong = originalPoints.get(0).longitude;

        List<LatLng> polygonPoints = new ArrayList<>();

        //Find the boundaries of a square shaped region surrounding the given polygon shape
        for (int i = 0; i < originalPoints.size(); i++)
        {
            LatLng point = originalPoints.get(i);

            if (point.latitude > northLat) northLat = point.latitude;
            if (point.longitude > eastLong) eastLong = point.longitude;

            if (point.latitude < southLat) southLat = point.latitude;
            if (point.longitude < westLong) westLong = point.longitude;
        }

        //Calculate the width of the bounding box in meters
        double longDiff = HaversineDistance.Calculate(0.0,
                                                      westLong,
                                                      0.0,
                                                      eastLong);

        //Calculate the height of the bounding box in meters
        double latDiff = HaversineDistance.Calculate(southLat,
                                                     0.0,
                                                     northLat,
                                                     0.0);

        //Determine the length of the square
        double regionSize = Math.max(longDiff, latDiff);

        //Add 500 m to facilitate rotation later on
        regionSize += 500;

        //Determine how many scan lines are required to cover the region
        int numScanlines = (int) Math.ceil(regionSize / (spacing/100.0f));

        //Get the region centroid
        LatLng centroid = getCentroid(originalPoints);

        //Place the first point on the left of the region
        //Convert the half length in meters to degrees (long and lat)
        double longHalfDistDegrees = convertMetersToLongitudeDegress(regionSize / 2.0f);
        // The latitude divisor is twice the longitude one, so the half length goes in doubled, as
        // in the scanline step below. For example, 500 m gives 0.00449° of either.
        double latHalfDistDegrees = convertMetersToLatitudeDegress(regionSize);

        LatLng lhsCentroid = new LatLng(centroid.latitude, centroid.longitude - longHalfDistDegrees);
        LatLng topLeftCentroid = new LatLng(lhsCentroid.latitude + latHalfDistDegrees, lhsCentroid.longitude);

        double topY = topLeftCentroid.latitude;
        double leftX = topLeftCentroid.longitude;

        LatLng startingPoint = new LatLng(topLeftCentroid.latitude, topLeftCentroid.longitude);

        for (int i = 0; i < numScanlines; i++)
        {
            //Starting point
            LatLng currentPoint = new LatLng(startingPoint.latitude, startingPoint.longitude);
            polygonPoints.add(new LatLng(currentPoint.latitude, currentPoint.longitude));

            //Right-hand end of the scanline
            double longHalfDist = regionSize;

            longHalfDist = convertMetersToLongitudeDegress(longHalfDist);

            double latHalfDist = 0;

            latHalfDist = convertMetersToLatitudeDegress(latHalfDist);

            currentPoint = new LatLng(topY - latHalfDist, leftX + longHalfDist);
            // The east end is regionSize metres east of leftX, and its latitude is copied from the
            // start point.
            polygonPoints.add(new LatLng(startingPoint.latitude, currentPoint.longitude));

            //Adjust the starting point down to the next scanline
            longHalfDist = 0;
            // Doubling the metres cancels the doubled latitude divisor. For example, spacing 1000
            // gives 20 m, then 20/222639.8 ≈ 0.0000898°, the same as 10 m at 111319.8 m per
            // degree.
            latHalfDist = (spacing * 2) / 100.0f;

            longHalfDist = convertMetersToLongitudeDegress(longHalfDist);
            latHalfDist = convertMetersToLatitudeDegress(latHalfDist);

            // Each next scanline starts one step south and back at leftX.
            startingPoint = new LatLng(startingPoint.latitude - latHalfDist, leftX + longHalfDist);
        }

        // This holds 2 × numScanlines points.
        return polygonPoints;
    }

    /**
     * Rotates in screen pixels about the region's centroid, using the map's current projection.
     * The result depends on the camera, and the int casts truncate to whole pixels.
     */
    public List<LatLng> rotateSquareBoundary(List<LatLng> squareBoundary, double angle, List<LatLng> boundary, GoogleMap googleMap)
    {
        //Compute the centroid
        LatLng centroid = getCentroid(boundary);

        //Rotate the bounding box points
        List<LatLng> rotatedBoxArray = new ArrayList<>();

        double angleRad = (Math.PI / 180) * angle;

        for (int i = 0; i < squareBoundary.size(); i++)
        {
            //Getting locations of both the locations to perform the rotation
            android.graphics.Point loc1 = googleMap.getProjection().toScreenLocation(centroid);
            android.graphics.Point loc2 = googleMap.getProjection().toScreenLocation(squareBoundary.get(i));

            int rotatedX = (int) (loc1.x + (loc2.x - loc1.x) * Math.cos(angleRad) - (loc2.y - loc1.y) * Math.sin(angleRad));
            // Screen y grows downward, so a positive angle turns the points clockwise on screen.
            int rotatedY = (int) (loc1.y + (loc2.x - loc1.x) * Math.sin(angleRad) + (loc2.y - loc1.y) * Math.cos(angleRad));

            //Obtain the location from the rotated pixels.
            android.graphics.Point point = new android.graphics.Point(rotatedX, rotatedY);

            LatLng rotatedPoint = googleMap.getProjection().fromScreenLocation(point);

            rotatedBoxArray.add(rotatedPoint);
        }

        return rotatedBoxArray;
    }

    /**
     * Divides by 222639.8 metres per degree.
     */
    public double convertMetersToLatitudeDegress(double distance)
    {
        return distance / 222639.8;
    }

    /**
     * Divides by 111319.8 metres per degree.
     */
    public double convertMetersToLongitudeDegress(double distance)
    {
        return distance / 111319.8;
    }
}
