/*
 * Lazily creates one shared instance on the first getInstance() call; addActivity appends each
 * screen to that instance's list in call order, keeping duplicates.
 */
package com.elriria.baseapp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that registered themselves.
 */
public class ActivityUtil {
    private static ActivityUtil instance;
    private List<Activity> activities = new ArrayList<>();

    public static ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
