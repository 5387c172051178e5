/*
 * Holds an empty static method that has no effect when called.
 */
package com.mobile.android.taxnotification.managers;

public class PlaceholderUtils {

    public static void doNothing() {

    }
}
