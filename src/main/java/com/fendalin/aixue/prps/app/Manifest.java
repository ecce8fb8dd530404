/*
 * Holds the custom permission name string used by the push service.
 */
package com.fendalin.aixue.prps.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String GetuiService="getui.permission.GetuiService";
    }
}
