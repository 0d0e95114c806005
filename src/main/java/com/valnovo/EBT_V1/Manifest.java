/*
 * Declares the package's custom push-service permission name as a string constant.
 */
package com.valnovo.EBT_V1;

public final class Manifest { 
    public static final class permission {
        public static final String EBT_V1 =
                "getui.permission.GetuiService.com.valnovo.EBT_V1";
    }
}
