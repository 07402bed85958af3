/*
 * Contract for types that read their fields from a JSONObject and build one for requests.
 */
package com.valnonor.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

public interface JsonParseInterface {
    public void parseJson(JSONObject jsonObject);

    public JSONObject buildJson(Context context);

    public String getShotName();
}
