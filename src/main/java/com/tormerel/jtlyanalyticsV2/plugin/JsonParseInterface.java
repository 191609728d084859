/*
 * buildJson and parseJson are a pair: one writes the block as a JSON object, the other fills it
 * from one.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import org.json.JSONObject;

/**
 * A data block that builds itself into, and reads itself from, JSON.
 */
public interface JsonParseInterface {
    JSONObject buildJson();

    void parseJson(JSONObject jsonObject);

    String getDataType();

    String getShortName();
}
