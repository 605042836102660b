/*
 * Holds the app's custom permission string for push messages.
 */
package com.project.duolian;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.project.duolian.permission.JPUSH_MESSAGE";
    }
}
