/*
 * Holds a device's numeric id and session key, which Gson fills from the device_id and session_key
 * JSON fields.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

public class Device {
    @SerializedName("device_id")
    protected int id;

    @SerializedName("session_key")
    protected String sessionKey;

    public int getId() {
        return id;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
