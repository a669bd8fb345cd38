/*
 * Reaches a main-looper logger class through reflection. The constructor loads the class, gets its
 * singleton through getInstance, and looks up its add and remove methods that take a Printer. If
 * any step fails or returns null, all three fields stay null and addLogger and removeLogger do
 * nothing. JerkRecorder uses these two calls to register itself for looper log lines.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.util.Printer;

import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.reflect.Method;

/**
 * a reflective proxy to access com.alipay.android.phone.mobilesdk.apm.base.MainLooperLogger
 *
 */

final class MainLooperLoggerProxy {
      /**
       * Either all three fields are set or all three are null.
       */
      private final Object mainLooperLogger;
      private final Method addLoggingMethod;
      private final Method removeLoggingMethod;

      MainLooperLoggerProxy() {
            Class<?> loggerClass;
            Object instance;
            Method addMethod = null;
            Method removeMethod = null;
            try {
                  // The catch takes any Throwable, so a missing class or missing method ends up as
                  // the null state instead of failing construction.
                  loggerClass = Class.forName("com.alipay.android.phone.mobilesdk.apm.base.MainLooperLogger");
                  instance = ReflectUtil.invokeMethod(loggerClass, "getInstance");
                  addMethod = ReflectUtil.getMethod(loggerClass, "addMessageLogging", Printer.class);
                  removeMethod = ReflectUtil.getMethod(loggerClass, "removeMessageLogging", Printer.class);
            } catch (Throwable e) {
                  TraceLogger.e("MainLooperLoggerProxy", "fail get MainLooperLogger", e);
                  instance = null;
            }
            // check pre-condition
            if (instance == null || addMethod == null || removeMethod == null) {
                  mainLooperLogger = null;
                  addLoggingMethod = null;
                  removeLoggingMethod = null;
            } else {
                  mainLooperLogger = instance;
                  addLoggingMethod = addMethod;
                  removeLoggingMethod = removeMethod;
            }
      }

      /**
       * Errors from the reflective call are logged, not thrown; the debug line is written even
       * when the call failed.
       */
      final void addLogger(Printer logger) {
            if (mainLooperLogger != null && addLoggingMethod != null) {
                  try {
                        addLoggingMethod.invoke(mainLooperLogger, logger);
                  } catch (Throwable t) {
                        TraceLogger.e("MainLooperLoggerProxy", "fail addMessageLogging " + logger, t);
                  }
                  TraceLogger.d("MainLooperLoggerProxy", "addMessageLogging() called with: logger = [" + logger + "]");
            }
      }

      /**
       * Mirrors addLogger: reflective errors are logged and then the debug line is written.
       */
      final void removeLogger(Printer logger) {
            if (mainLooperLogger != null && removeLoggingMethod != null) {
                  try {
                        removeLoggingMethod.invoke(mainLooperLogger, logger);
                  } catch (Throwable t) {
                        TraceLogger.e("MainLooperLoggerProxy", "fail addMessageLogging " + logger, t);
                  }
                  TraceLogger.d("MainLooperLoggerProxy", "removeMessageLogging() called with: logger = [" + logger + "]");
            }
      }
}
