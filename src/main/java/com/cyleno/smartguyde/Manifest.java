/*
 * Holds one permission-name constant, C2D_MESSAGE, under a nested class.
 */
package com.cyleno.smartguyde;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.chinastepintl.smartguyde.permission.C2D_MESSAGE";
    }
}
