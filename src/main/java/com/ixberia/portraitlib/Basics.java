/*
 * Turns one JSON object of device and user attributes into a Basics instance made of plain string
 * fields plus a list of life stages. Each key is read only when it is present and not JSON null,
 * so a missing key leaves its string field null and leaves the list empty.
 */
package com.ixberia.portraitlib;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Basics {

    public String gender;
    public String mcc;               // Mobile Country Code that the device carrier is operating in
    public String mnc;               // Mobile Network Code of Carrier
    public String carrier;           // Name of the carrier
    public String age;
    /**
     * Starts empty, so callers never see null here even when the JSON has no lifeStages key.
     */
    public List<String> lifeStages = new ArrayList<>();
    public String locale;
    public String device;
    public String googleAdId;        // Google ad ID
    public String country;           // The device's country
    public String city;              // The device's city

    public static Basics fromJSON(JSONObject basicsJSON) {
        Basics basics = new Basics();
        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // leaves gender null instead of failing.
        if (!basicsJSON.isNull("gender"))
            basics.gender = basicsJSON.getString("gender");
        if (!basicsJSON.isNull("mcc"))
            basics.mcc = basicsJSON.getString("mcc");
        if (!basicsJSON.isNull("mnc"))
            basics.mnc = basicsJSON.getString("mnc");
        if (!basicsJSON.isNull("carrier"))
            basics.carrier = basicsJSON.getString("carrier");
        if (!basicsJSON.isNull("age"))
            basics.age = basicsJSON.getString("age");
        if (!basicsJSON.isNull("locale"))
            basics.locale = basicsJSON.getString("locale");
        if (!basicsJSON.isNull("device"))
            basics.device = basicsJSON.getString("device");
        if (!basicsJSON.isNull("googleAdId"))
            basics.googleAdId = basicsJSON.getString("googleAdId");
        if (!basicsJSON.isNull("country"))
            basics.country = basicsJSON.getString("country");
        if (!basicsJSON.isNull("city"))
            basics.city = basicsJSON.getString("city");
        if (!basicsJSON.isNull("lifeStages")) {
            JSONArray lifeStagesJSON = basicsJSON.getJSONArray("lifeStages");
            // Replaces the default list with a new one filled in array order, e.g.
            // ["student","parent"] gives a two-item list.
            basics.lifeStages = new ArrayList<>();
            for (int i = 0; i < lifeStagesJSON.length(); ++i) {
                basics.lifeStages.add(lifeStagesJSON.getString(i));
            }
        }
        return basics;
    }
}
