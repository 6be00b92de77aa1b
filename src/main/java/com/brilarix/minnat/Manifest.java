/*
 * Exposes the app's cloud-to-device messaging permission name as a constant.
 */
package com.brilarix.minnat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brilarix.minnat.permission.C2D_MESSAGE";
    }
}
