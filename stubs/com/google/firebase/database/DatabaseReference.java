// Stand-in for the Firebase Realtime Database's DatabaseReference (its server can't be had here):
// a path into the in-memory tree, split on "/". setValue stores the value's Gson JSON there (null
// removes it); reads are delivered on the main looper, as the real client delivers them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> segments = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", segments) + "/" + path);
    }

    /**
     * Unlike the real client, accepts keys with . # $ [ ] and throws on the root reference.
     */
    public void setValue(Object value) {
        synchronized (database) {
            JsonObject parent = database.root;
            for (String segment : segments.subList(0, segments.size() - 1)) {
                JsonElement next = parent.get(segment);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    parent.add(segment, next);
                }
                parent = next.getAsJsonObject();
            }
            String last = segments.get(segments.size() - 1);
            if (value == null) {
                parent.remove(last);
            } else {
                parent.add(last, new Gson().toJsonTree(value));
            }
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Never calls onCancelled.
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(read())));
    }

    private JsonElement read() {
        synchronized (database) {
            JsonElement node = database.root;
            for (String segment : segments) {
                if (node == null || !node.isJsonObject()) {
                    return null;
                }
                node = node.getAsJsonObject().get(segment);
            }
            return node == null ? null : node.deepCopy();
        }
    }
}
