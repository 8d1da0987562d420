package com.torlavik.omitraapp;

/**
 * Holds the app-scoped permission name as a compile-time string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.torlavik.omitraapp.permission.C2D_MESSAGE";
    }
}
