package com.tellavel.tutu.rentcar.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, bottom first. Screens push themselves when created and pop
 * themselves when destroyed.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * Puts the activity on top; one already on the stack is not added again.
     */
    public void pushActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Takes the activity off the stack without finishing it.
     */
    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The top of the stack, or null when the stack is empty.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * Finishes and removes every activity above the topmost one whose class has this simple
     * name, so that one becomes the current activity. Nothing changes when none has the name.
     */
    public void closeUntilThisActicity(String simpleName) {
        int index = activityStack.size() - 1;
        while (index >= 0 && !activityStack.get(index).getClass().getSimpleName().equals(simpleName)) {
            index--;
        }
        if (index < 0) {
            return;
        }
        while (activityStack.size() > index + 1) {
            Activity top = activityStack.remove(activityStack.size() - 1);
            top.finish();
        }
    }
}
