/*
 * Parses a whole portrait JSON string and assembles the result from Basics.fromJSON,
 * Interests.fromJSON and an optional personas list.
 */
package com.ixberia.portraitlib;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Portrait {

    public Basics basics = new Basics();
    public Interests interests = new Interests();
    public List<String> personas = new ArrayList<>();

    public static Portrait fromJSON(String jsonString) {
        Portrait portrait = new Portrait();
        JSONObject json = new JSONObject(jsonString);
        // Unlike personas, basics and interests are required: getJSONObject throws when either key
        // is missing or is not an object.
        portrait.basics = Basics.fromJSON(json.getJSONObject("basics"));
        portrait.interests = Interests.fromJSON(json.getJSONObject("interests"));

        if (!json.isNull("personas")) {
            JSONArray personasJSON = json.getJSONArray("personas");
            portrait.personas = new ArrayList<>();
            for (int i = 0; i < personasJSON.length(); ++i) {
                portrait.personas.add(personasJSON.getString(i));
            }
        }
        return portrait;
    }
}
