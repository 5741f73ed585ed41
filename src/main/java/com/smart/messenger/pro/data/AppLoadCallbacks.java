/*
 * Declares the callback that receives the list of loaded apps.
 */
package com.smart.messenger.pro.data;

import com.smart.messenger.pro.util.ChatAppBean;

import java.util.LinkedList;

public interface AppLoadCallbacks {
    interface AppLoadListener {
        void onAppsLoaded(LinkedList<ChatAppBean> apps);
    }
}
