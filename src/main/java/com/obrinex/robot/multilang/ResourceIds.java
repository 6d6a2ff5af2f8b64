/*
 * Groups integer string resource identifiers as constants in holder classes that cannot be
 * instantiated.
 */
package com.obrinex.robot.multilang;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class StringIds {
        public static final int app_name = 0x7f110150;

        private StringIds() {
            
        }
    }

}
