package com.ralvevan.android.hzbjz.entity;

import java.util.List;

/**
 * A provincial-level division with its area code and cities; it is not a database entity.
 */
public final class Province {
    public String area;
    public String name;
    public List<City> cities;

    public Province(String area, String name, List<City> cities) {
        this.area = area;
        this.name = name;
        this.cities = cities;
    }
}
