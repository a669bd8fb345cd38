package com.welvilio.sdk.hook;

import android.os.IBinder;

import com.welvilio.sdk.logging.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Puts a proxy in front of a system service (in the service manager's cache), so that each call
 * the app makes to it is seen by the callback before it goes on to the service. Clients that
 * fetched the service earlier keep the original.
 */
public class ServiceProxy {

    /** Sees each call; a non-null result of intercept answers the call instead of the service. */
    public interface InvocationCallback {
        Object intercept(Object proxy, Method method, Object[] args);

        void onInvoke(Method method, Object[] args);
    }

    private final String serviceName;
    private final String interfaceName;
    private final InvocationCallback callback;
    private IBinder original;

    public ServiceProxy(String serviceName, String interfaceName, InvocationCallback callback) {
        this.serviceName = serviceName;
        this.interfaceName = interfaceName;
        this.callback = callback;
    }

    public synchronized boolean install() {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class).invoke(null, serviceName);
            if (binder == null) {
                return false;
            }
            Class<?> iface = Class.forName(interfaceName);
            Object service = Class.forName(interfaceName + "$Stub").getMethod("asInterface", IBinder.class).invoke(null, binder);
            Object watched = Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (proxy, method, args) -> {
                callback.onInvoke(method, args);
                Object answer = callback.intercept(proxy, method, args);
                return answer != null ? answer : method.invoke(service, args);
            });
            IBinder proxyBinder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                    (proxy, method, args) -> "queryLocalInterface".equals(method.getName()) ? watched : method.invoke(binder, args));
            cache().put(serviceName, proxyBinder);
            original = binder;
            return true;
        } catch (Throwable e) {
            LoggerFactory.getLogger().warn("service %s not hooked: %s", serviceName, e);
            return false;
        }
    }

    public synchronized void uninstall() {
        if (original == null) {
            return;
        }
        try {
            cache().put(serviceName, original);
        } catch (Throwable e) {
            LoggerFactory.getLogger().warn("service %s not restored: %s", serviceName, e);
        }
        original = null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, IBinder> cache() throws Exception {
        Field field = Class.forName("android.os.ServiceManager").getDeclaredField("sCache");
        field.setAccessible(true);
        return (Map<String, IBinder>) field.get(null);
    }
}
