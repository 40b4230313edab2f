/*
 * Shadows Geocoder for Robolectric so lookups return fixed lists that tests assign. Reverse
 * lookups return fromLocation and record the coordinates they were asked for. Name lookups return
 * fromName. Both ignore maxResults and return the list unchanged. The static fields keep their
 * values until a test assigns new ones.
 */
package com.ralnebex.android.gspot;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The host's geocoder in tests: answers at once with the addresses a test gives it. */
@Implements(Geocoder.class)
public class TestGeocoder {
    static List<Address> fromLocation = new ArrayList<Address>();
    static List<Address> fromName = new ArrayList<Address>();
    static double askedLatitude;
    static double askedLongitude;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        askedLatitude = latitude;
        askedLongitude = longitude;
        return fromLocation;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return fromName;
    }
}
