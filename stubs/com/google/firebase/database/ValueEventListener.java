// Stand-in for the Firebase Realtime Database's ValueEventListener (Firebase is not served here).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError error);
}
