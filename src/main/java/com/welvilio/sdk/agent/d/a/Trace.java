package com.welvilio.sdk.agent.d.a;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.H5Entity;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.core.NetworkManager;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.method.MethodDataDispatcher;
import com.welvilio.sdk.util.TimeUtils;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The method calls the hooks trace, as begin (phase 0) and end (phase 1) MethodData handed to
 * the agent; nothing while no agent runs. An end closes the newest open call of its type on the
 * thread; calls begun after it were never ended (their code threw) and are dropped.
 */
final class Trace {

    static final int INFLATE = 1;
    static final int JSON = 2;
    static final int BITMAP = 3;
    static final int HANDLER = 4;
    static final int CLICK = 5;

    private static final ThreadLocal<ArrayDeque<MethodData>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);
    /** Web pages asked to load, by address: when. */
    private static final Map<String, Long> LOADING = new ConcurrentHashMap<>();

    private Trace() {
    }

    static MethodData begin(int type, String method) {
        if (AgentCore.get() == null) {
            return null;
        }
        MethodData call = new MethodData();
        call.setType(type);
        call.setMethodName(method);
        call.setKey(method + "@" + System.identityHashCode(call));
        call.setTime(TimeUtils.elapsedTime());
        call.setStartTime(TimeUtils.currentTime());
        OPEN.get().push(call);
        return call;
    }

    static void dispatch(MethodData call) {
        if (call != null) {
            MethodDataDispatcher.getInstance().dispatch(call);
        }
    }

    static void end(int type) {
        ArrayDeque<MethodData> open = OPEN.get();
        for (Iterator<MethodData> it = open.iterator(); it.hasNext(); ) {
            MethodData begun = it.next();
            if (begun.getType() != type) {
                continue;
            }
            while (open.pop() != begun) {
            }
            MethodData end = new MethodData();
            end.setType(type);
            end.setMethodName(begun.getMethodName());
            end.setKey(begun.getKey());
            end.setActivityName(begun.getActivityName());
            end.setPhase(1);
            end.setTime(TimeUtils.elapsedTime());
            end.setStartTime(TimeUtils.currentTime());
            dispatch(end);
            return;
        }
    }

    static String resName(Resources res, int id) {
        try {
            return res.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(id);
        }
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    static void pageStarted(String url) {
        if (AgentCore.get() != null && url != null) {
            LOADING.put(url, TimeUtils.elapsedTime());
        }
    }

    /**
     * A web page loaded or failed: an "h5" event. A load whose start is not known is reported
     * only when the page says it finished (finished), not at full progress.
     */
    static void pageEnded(String url, boolean finished, int errorCode, String error) {
        if (AgentCore.get() == null || url == null) {
            return;
        }
        Long start = LOADING.remove(url);
        if (start == null && !finished && error == null) {
            return;
        }
        H5Entity page = new H5Entity();
        page.url = url;
        page.loadTime = start == null ? 0 : TimeUtils.elapsedTime() - start;
        page.errorCode = errorCode;
        page.errorMessage = error;
        EventBean bean = new EventBean("h5", page);
        bean.setTime(TimeUtils.currentTime());
        NetworkManager.getInstance().addEvent(ObserverHub.EventKind.H5, bean);
    }
}
