/*
 * Value object for one chat app: name, icon, package, last-used time and launch count. It is
 * filled either from the package manager by package name or through its setters. Its natural order
 * is by descending launch count, so sorting puts the most launched app first. Only name and launch
 * count are carried through a Parcel, so the other fields come back null or empty after
 * unparceling.
 */
package com.smart.messenger.pro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public final class ChatAppBean implements Parcelable, Comparable {
    public static final Creator<ChatAppBean> CREATOR = new Creator<ChatAppBean>() {
        public ChatAppBean createFromParcel(Parcel in) {
            return new ChatAppBean(in);
        }

        public ChatAppBean[] newArray(int size) {
            return new ChatAppBean[size];
        }
    };
    private String appName;
    private Drawable icon;
    /**
     * A boxed Long, so it stays null until setLastUsed is called.
     */
    private Long lastUsed;
    private long launchCount;
    private String packageName;

    /**
     * If the package is not found, the trace is printed and an empty bean with null fields and a
     * count of 0 is returned, never null.
     */
    public static ChatAppBean fromPackageName(Context context, String packageName) {
        ChatAppBean chatAppBean = new ChatAppBean();
        PackageInfo pi;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(packageName, 0);
            chatAppBean.appName = String.valueOf(pi.applicationInfo.loadLabel(pm));
            chatAppBean.icon = pi.applicationInfo.loadIcon(pm);
            chatAppBean.launchCount = 0;
            chatAppBean.packageName = packageName;
            return chatAppBean;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return chatAppBean;
    }


    /**
     * Fields must be read in the order writeToParcel writes them, a string then a long, so the two
     * methods have to change together.
     */
    protected ChatAppBean(Parcel in) {
        appName = in.readString();
        launchCount = in.readLong();
    }

    public ChatAppBean() {
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(Object obj) {
        return compareLaunchCount((ChatAppBean) obj);
    }

    public long getLaunchCount() {
        return launchCount;
    }

    /**
     * This returns 1 when this bean has fewer launches, which reverses the order: with 2 launches
     * here and 5 in the other bean it returns 1, so sorting places this bean after the other.
     */
    public int compareLaunchCount(ChatAppBean another) {
        if (launchCount < another.launchCount) {
            return 1;
        }
        if (launchCount == another.launchCount) {
            return 0;
        }
        return -1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLaunchCount(long launchCount) {
        this.launchCount = launchCount;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLastUsed(Long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Long getLastUsed() {
        return lastUsed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeLong(launchCount);
    }

}
