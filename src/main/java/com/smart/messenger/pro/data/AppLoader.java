/*
 * Asks the package manager for every activity answering the launcher intent and turns each new
 * package into an entry; the listener runs on the caller's thread before load returns.
 */
package com.smart.messenger.pro.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.smart.messenger.pro.util.ChatAppBean;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Loads the installed apps that the launcher can start, one entry a package.
 */
public class AppLoader {
    /**
     * Hands the apps to the listener before returning.
     */
    public void load(Context context, AppLoadCallbacks.AppLoadListener listener) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        LinkedList<ChatAppBean> apps = new LinkedList<>();
        Set<String> packageNames = new HashSet<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            // add returns false for a package already seen, so an app with two launcher activities
            // gives one entry, at the place of its first.
            if (packageNames.add(packageName)) {
                apps.add(ChatAppBean.fromPackageName(context, packageName));
            }
        }
        listener.onAppsLoaded(apps);
    }
}
