package com.welvilio.sdk.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
* Receives lifecycle events dispatched by ActivityLifecycleDispatcher
*/
public interface ActivityCallback {
    /**
     * event is one of "onCreate", "onStart", "onResume", "onPause" or "onStop".
     */
    void onActivityEvent( String                      event, Activity activity, Bundle savedInstanceState);

}
