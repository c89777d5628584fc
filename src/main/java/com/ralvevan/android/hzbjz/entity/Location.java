/*
 * Holds a named place with its address and coordinates, read from the JSON keys "lat", "long",
 * "name" and "addr".
 */
package com.ralvevan.android.hzbjz.entity;

import org.json.JSONObject;

public class Location {

    /**
     * 9999 lies outside the range of real coordinates, which is ±90 for latitude and ±180 for
     * longitude.
     */
    public static final double INVALID_LATITUDE = 9999;
    public static final double INVALID_LONGITUDE = 9999;

    public String name;

    public String address;

    public double latitude;

    public double longitude;

    /**
     * Equality looks only at the two coordinates; name and address are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Location) {
            Location l = (Location) o;
            return latitude == l.latitude && longitude == l.longitude;
        }

        return false;
    }

    public static Location fromJSON(JSONObject object) {
        Location location = new Location();
        location.latitude = object.optDouble("lat");
        location.longitude = object.optDouble("long");
        location.name = object.optString("name");
        location.address = object.optString("addr");
        return location;
    }
}
