package com.welvilio.sdk.report;

import android.os.Handler;
import android.os.Looper;

import com.welvilio.sdk.agent.business.entity.instruction.InstructionResult;
import com.welvilio.sdk.logging.AgentLogger;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.common.onlineTools.ResponseCallback;

/**
 * Runs on the given looper and forwards instruction results to a settable callback.
 */
public class ReportHandler extends Handler {
    public static final String TAG = ReportHandler.class.getSimpleName();
    protected AgentLogger log;
    public ResponseCallback callback;

    public ReportHandler(Looper looper) {
        super(looper);
        this.log = LoggerFactory.getLogger();
    }

    /**
     * Reads the field once into a local so that a concurrent reset to null after the check cannot
     * cause a null call. Results are dropped while no callback is set.
     */
    public final void report(String taskId, InstructionResult result) {
        ResponseCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(taskId, result);
        }
    }
}
