/*
 * Stores a received byte count, an end time in milliseconds and a flag, with no setters after
 * construction. It also looks up the current process name once and caches it in a static field,
 * first from the platform API and then through reflection.
 */
package com.welvilio.sdk.agent.system;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.welvilio.sdk.logging.LoggerFactory;

import java.lang.reflect.Method;

public class ReceivePacketData
{
    private int receiveByte;
    private long receiveEndTimeMs;
    private boolean flag;
    private static String processName;

    /**
     * A non-empty cached name is returned at once. A null or empty cache makes the lookup run
     * again on the next call, and the result can still be null if both sources fail.
     */
    public static String getProcessName()
    {
        if(!TextUtils.isEmpty(processName))
            return processName;
        String str = null;
        // Application.getProcessName exists only from API 28, so older devices go straight to the
        // reflective lookup.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            str = Application.getProcessName();
        processName = str;
        if(!TextUtils.isEmpty(processName))
            return processName;
        processName = readActivityThreadProcessName();
        if(!TextUtils.isEmpty(processName))
            return processName;
        return processName;
    }

    // Reads ActivityThread.currentProcessName() through reflection
    private static String readActivityThreadProcessName()
    {
        String str = null;
            try
            {
                // Passing false loads the class without running its static initializers.
                Class activityThread = Class.forName("android.app.ActivityThread",false,Application.class.getClassLoader());
                Method method = activityThread.getDeclaredMethod("currentProcessName");
                method.setAccessible(true);
                Object result = method.invoke(null);
                if(result instanceof String)
                    str = (String) result;

            }catch(Throwable throwable){
                LoggerFactory.getLogger().error("getCurrentProcessNameByActivityThrean error",throwable);
            }
        return str;
    }

    public int getReceiveByte()
    {
        return this.receiveByte;
    }

    public long getReceiveEndTimeMs()
    {
        return this.receiveEndTimeMs;
    }

    public boolean getFlag()
    {
        return this.flag;
    }

    @Override
    public String toString()
    {
        return "SocketReceivePacketData{receiveByte=" + this.receiveByte + ", receiveEndTimeMs=" + this.receiveEndTimeMs + ", flag=" + this.flag + '}';
    }

    public ReceivePacketData(int receiveByte, long receiveEndTimeMs, boolean flag)
    {
        this.receiveByte = receiveByte;
        this.receiveEndTimeMs = receiveEndTimeMs;
        this.flag = flag;
    }

    public ReceivePacketData()
    {
    }
}
