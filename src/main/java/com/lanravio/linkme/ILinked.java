/*
 * Contract for a deep-link service: init with a context, forward each activity lifecycle event,
 * and request share links whose results come back through a callback.
 */
package com.lanravio.linkme;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * A deep-link service behind LinkedWrapper.
 */
public interface ILinked {

    void init(Context context, boolean isDebug);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onMainActivityResume(Activity activity);

    /**
     * The share URL arrives through the callback, not as a return value.
     */
    void generateShareUrl(Context context, String channel, String h5Url, String title,
                          Map<String, String> parameters, ILinkedCallback<String> callback);
}
