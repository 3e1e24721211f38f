/*
 * Reads three lists of brand names, keyed strong, medium and weak, from one JSON object into a
 * Brands instance, parsing each tier the same way and independently of the others.
 */
package com.ixberia.portraitlib;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brands {

    /**
     * All three lists start empty, so a tier that is missing from the JSON or set to null is an
     * empty list, never null.
     */
    public List<String> strong = new ArrayList<>(); // brands that are really relevant
    public List<String> medium = new ArrayList<>(); // less relevant brands
    public List<String> weak = new ArrayList<>();   // least relevant brands

    public static Brands fromJSON(JSONObject brandsJSON) {
        Brands brands = new Brands();
        if (!brandsJSON.isNull("strong")) {
            JSONArray brandsStrongJSON = brandsJSON.getJSONArray("strong");
            // Rebuilt before filling and keeps the array's order; getJSONArray throws if the key
            // holds something other than an array.
            brands.strong = new ArrayList<>();
            for (int i = 0; i < brandsStrongJSON.length(); ++i) {
                brands.strong.add(brandsStrongJSON.getString(i));
            }
        }
        if (!brandsJSON.isNull("medium")) {
            JSONArray brandsMediumJSON = brandsJSON.getJSONArray("medium");
            brands.medium = new ArrayList<>();
            for (int i = 0; i < brandsMediumJSON.length(); ++i) {
                brands.medium.add(brandsMediumJSON.getString(i));
            }
        }
        if (!brandsJSON.isNull("weak")) {
            JSONArray brandsWeakJSON = brandsJSON.getJSONArray("weak");
            brands.weak = new ArrayList<>();
            for (int i = 0; i < brandsWeakJSON.length(); ++i) {
                brands.weak.add(brandsWeakJSON.getString(i));
            }
        }
        return brands;
    }
}
