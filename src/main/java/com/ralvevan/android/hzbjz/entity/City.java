/*
 * A plain value pair of an area and a city name, with no table mapping.
 */
package com.ralvevan.android.hzbjz.entity;

public final class City {
    public String area;
    public String name;

    public City(String area, String name) {
        this.area = area;
        this.name = name;
    }
}
