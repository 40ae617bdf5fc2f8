package com.branovex.rajpathclub;

/**
 * Holds a custom permission name as a string constant for use elsewhere in the app.
 */
public final class Manifest {

    // GCM
    public static final class permission {
        public static final String C2D_MESSAGE = "com.branovex.rajpathclub.permission.C2D_MESSAGE";
    }
}
