// Stand-in for the Firebase Realtime Database's DatabaseError (Firebase is not served here).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
