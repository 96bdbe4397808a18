// Stand-in for the Firebase Realtime Database's DataSnapshot (Firebase is not served here): a copy
// of the JSON stored at one path, read back with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return new Gson().fromJson(value, valueType);
    }
}
