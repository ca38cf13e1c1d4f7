/*
 * Constants naming the app's two custom permissions for push message delivery, each prefixed with
 * the app package.
 */
package com.velreren.yangmei;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE=
                "com.velreren.yangmei.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE=
                "com.velreren.yangmei.permission.MIPUSH_RECEIVE";
    }
}
