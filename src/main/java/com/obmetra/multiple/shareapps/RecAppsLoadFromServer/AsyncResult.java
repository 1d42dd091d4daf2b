/*
 * Single-method callback interface that hands a JSONObject result to whoever implements it.
 */
package com.obmetra.multiple.shareapps.RecAppsLoadFromServer;

import org.json.JSONObject;

/**
 * Generic callback interface
 */
public interface AsyncResult {
    void onResult(JSONObject object);
}
