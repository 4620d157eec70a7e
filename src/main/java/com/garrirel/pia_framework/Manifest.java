package com.garrirel.pia_framework;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to use Google Cloud Messaging for Android
         */
        public static final String C2D_MESSAGE=".permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.garrirel.pia_framework.permission.MAPS_RECEIVE";
    }
}
