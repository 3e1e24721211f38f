/*
 * Builds an Interests instance from a JSON object by copying the categories and interests string
 * lists as they are and handing the nested brands object to Brands.fromJSON.
 */
package com.ixberia.portraitlib;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Interests {

    public List<String> categories = new ArrayList<>();
    public List<String> interests = new ArrayList<>();
    /**
     * Defaults to a Brands with three empty lists, which is what callers get when the JSON has no
     * brands key.
     */
    public Brands brands = new Brands();

    public static Interests fromJSON(JSONObject interestsJSON) {
        Interests interests = new Interests();
        if (!interestsJSON.isNull("categories")) {
            JSONArray categoriesJSON = interestsJSON.getJSONArray("categories");
            interests.categories = new ArrayList<>();
            for (int i = 0; i < categoriesJSON.length(); ++i) {
                interests.categories.add(categoriesJSON.getString(i));
            }
        }

        if (!interestsJSON.isNull("interests")) {
            JSONArray interestsJSONArray = interestsJSON.getJSONArray("interests");
            interests.interests = new ArrayList<>();
            for (int i = 0; i < interestsJSONArray.length(); ++i) {
                interests.interests.add(interestsJSONArray.getString(i));
            }
        }

        if (!interestsJSON.isNull("brands")) {
            // Delegates the tier parsing; getJSONObject throws if brands holds a value that is not
            // an object.
            interests.brands = Brands.fromJSON(interestsJSON.getJSONObject("brands"));
        }
        return interests;
    }
}
