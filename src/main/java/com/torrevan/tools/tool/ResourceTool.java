/*
 * Resolves a dotted resource name to its id in the activity's package, or returns 0.
 */
package com.torrevan.tools.tool;

import android.app.Activity;

public class ResourceTool {
    /**
     * 用于根据标识符获取资源
     */
    public static int getIdentifier(Activity activity, String id) {
        if (id != null) {
            // For example, "R.drawable.icon" gives type "drawable" and name "icon".
            String[] splitId = id.split("\\.", 3);
            if (splitId.length == 3) {
                return activity.getResources().getIdentifier(splitId[2], splitId[1], activity.getPackageName());
            }
        }
        return 0;
    }
}
