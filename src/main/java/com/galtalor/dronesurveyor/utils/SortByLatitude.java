package com.galtalor.dronesurveyor.utils;

import java.util.Comparator;

import org.locationtech.jts.geom.Coordinate;

class SortByLatitude implements Comparator<Coordinate>
{
    @Override
    public int compare(Coordinate first, Coordinate second)
    {
        // Orders by x, which is latitude here.
        return Double.compare(first.x, second.x);
    }
}
