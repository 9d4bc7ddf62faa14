package com.google.firebase.firestore;

/**
 * Compile-only stand-in for firebase-firestore's registrar (not served), named by a library case of app.transport.events.TransportTasks.
 * The app never runs it.
 */
public class FirestoreRegistrar {
    public static Object a(Object container) {
        return null;
    }
}
