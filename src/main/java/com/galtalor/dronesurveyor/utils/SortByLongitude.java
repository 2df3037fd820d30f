package com.galtalor.dronesurveyor.utils;

import java.util.Comparator;

import org.locationtech.jts.geom.Coordinate;

class SortByLongitude implements Comparator<Coordinate>
{
    @Override
    public int compare(Coordinate first, Coordinate second)
    {
        // Orders by y, which is longitude here. Values within 1e-7 compare equal.
        return (int)((first.y * 10000000) - (second.y * 10000000));
    }
}
