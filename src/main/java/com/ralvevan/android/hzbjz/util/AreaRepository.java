package com.ralvevan.android.hzbjz.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.entity.City;
import com.ralvevan.android.hzbjz.entity.Province;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provinces and cities with their 6-digit area codes (GB/T 2260), read once from the asset
 * areas.json: [{"area", "name", "cities": [{"area", "name"}]}].
 */
public final class AreaRepository {
    private static final String TAG = "AreaRepository";
    private static final String ASSET = "areas.json";
    private static AreaRepository instance;

    private final List<Province> provinces;

    private AreaRepository(List<Province> provinces) {
        this.provinces = Collections.unmodifiableList(provinces);
    }

    public static synchronized AreaRepository getInstance() {
        if (instance == null) {
            instance = new AreaRepository(load());
        }
        return instance;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    /**
     * "Province City" for a city code ("北京市" when both names match), the province name for a
     * province code; other codes resolve by their province (2 digits) and city (4 digits) prefix.
     * Unknown codes are returned unchanged, null as "".
     */
    public String decodeArea(String code) {
        if (TextUtils.isEmpty(code) || code.length() < 2) {
            return code == null ? "" : code;
        }
        for (Province province : provinces) {
            if (!province.area.regionMatches(0, code, 0, 2)) {
                continue;
            }
            if (code.length() >= 4) {
                for (City city : province.cities) {
                    if (city.area.regionMatches(0, code, 0, 4) && !city.area.equals(province.area)) {
                        return city.name.equals(province.name) ? city.name : province.name + " " + city.name;
                    }
                }
            }
            return province.name;
        }
        return code;
    }

    private static List<Province> load() {
        List<Province> result = new ArrayList<Province>();
        try {
            JSONArray array = new JSONArray(readAsset());
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                JSONArray c = p.getJSONArray("cities");
                List<City> cities = new ArrayList<City>(c.length());
                for (int j = 0; j < c.length(); j++) {
                    JSONObject city = c.getJSONObject(j);
                    cities.add(new City(city.getString("area"), city.getString("name")));
                }
                result.add(new Province(p.getString("area"), p.getString("name"), cities));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + ASSET, e);
        }
        return result;
    }

    private static String readAsset() throws IOException {
        InputStream in = Hzb.getContext().getAssets().open(ASSET);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
