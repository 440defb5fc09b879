/*
 * Exposes the custom JPush message permission name as a string constant.
 */
package com.tellavel.tutu.rentcar;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.tellavel.tutu.rentcar.permission.JPUSH_MESSAGE";
    }
}
