/*
 * Callback for a tap on a task row's button, passing that task.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.tasks;

import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.JFTaskInfo;

public interface TaskClickListener {
    void onTaskClick(JFTaskInfo jfTaskInfo);
}
