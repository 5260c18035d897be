/*
 * Supplies one permission name, built by joining a fixed prefix, a dot and the app's package name.
 */
package com.obbetia.router;

public final class Manifest {
    public static final class permission {
        public static final String router="getui.permission.GetuiService"+"."+"com.obbetia.router";
    }
}
