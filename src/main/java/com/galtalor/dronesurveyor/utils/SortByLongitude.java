package com.galtalor.dronesurveyor.utils;

import java.util.Comparator;

import org.locationtech.jts.geom.Coordinate;

class SortByLongitude implements Comparator<Coordinate>
{
    @Override
    public int compare(Coordinate first, Coordinate second)
    {
        // Orders by y, which is longitude here.
        return Double.compare(first.y, second.y);
    }
}
