package com.baidu.idl.face.example;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The example's screens that "return home" closes together.
 */
public class ExampleApplication extends Application {
    private static final List<Activity> destroyList = new ArrayList<>();

    public static void addDestroyActivity(Activity activity) {
        destroyList.add(activity);
    }

    public static void destroyActivity() {
        for (Activity activity : destroyList) {
            activity.finish();
        }
        destroyList.clear();
    }
}
