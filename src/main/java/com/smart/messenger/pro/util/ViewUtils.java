/*
 * Finds a view in an activity and returns it as the caller's expected view type.
 */
package com.smart.messenger.pro.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils {
    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
