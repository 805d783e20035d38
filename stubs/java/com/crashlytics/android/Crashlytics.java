/*
 * Stand-in for Crashlytics crash reporting, a service that is not served here: it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
