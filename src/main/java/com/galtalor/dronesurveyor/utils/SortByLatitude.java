package com.galtalor.dronesurveyor.utils;

import java.util.Comparator;

import org.locationtech.jts.geom.Coordinate;

class SortByLatitude implements Comparator<Coordinate>
{
    @Override
    public int compare(Coordinate first, Coordinate second)
    {
        // Orders by x, which is latitude here. Values within 1e-7 compare equal.
        return (int)((first.x * 10000000) - (second.x * 10000000));
    }
}
