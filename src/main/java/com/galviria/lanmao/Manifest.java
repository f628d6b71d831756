/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.galviria.lanmao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galviria.lanmao.permission.JPUSH_MESSAGE";
    }
}
