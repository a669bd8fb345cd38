/*
 * Reaches two optional location backends through reflection, so the code needs neither of them on
 * the classpath to compile or load. One probe invokes a static flag method on a utility class, and
 * the other only checks whether a client class can be loaded. Each factory passes the same six
 * arguments to its backend and casts the result to ILocationClient. One factory calls a static
 * factory method and the other a constructor. The factories catch nothing, so callers probe first,
 * because lookup and invocation errors reach the caller.
 */
package com.syvonix.lib.applet.api.location

import android.content.Context
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback

object LocationClientLoader {

    fun isMapLocationSdkAvailable(): Boolean {
        try {
            val clazz = Class.forName("com.syvonix.mop.plugins.maps.location.LocationUtils")
            val isImplLocationSdk = clazz.getDeclaredMethod("isImplementationLocationSdk")
            // A null receiver works only because the method is static. Only the two exceptions
            // below are turned into false, and any other reflection failure propagates to the
            // caller.
            return isImplLocationSdk.invoke(null) as Boolean
        } catch (ignore: ClassNotFoundException) {
        } catch (ignore: NoSuchMethodException) {
        }
        return false;
    }

    fun isModuleLocationAvailable(): Boolean {
        return try {
            // The class only has to load, and no member of it is looked up here.
            Class.forName("com.syvonix.mop.plugins.modules.location.LocationClient")
            true
        } catch (ignore: ClassNotFoundException) {
            false
        }
    }


    fun createMapLocationClient(
        context: Context,
        altitude: Boolean,
        highAccuracy: Boolean,
        saveGPS: Boolean,
        type: CoordType?,
        callback: LocationCallback
    ): ILocationClient {
        val clazz = Class.forName("com.syvonix.mop.plugins.maps.location.LocationUtils")
        // Boolean::class.java is the primitive boolean class, so this lookup matches only a
        // signature with primitive boolean parameters.
        val createLocationClient =
            clazz.getDeclaredMethod(
                "createLocationClient",
                Context::class.java,
                Boolean::class.java,
                Boolean::class.java,
                Boolean::class.java,
                CoordType::class.java,
                LocationCallback::class.java
            )
        // The Kotlin Booleans are boxed for the reflective call and unboxed to match the primitive
        // parameters, and type may be passed as null.
        return createLocationClient.invoke(
            null,
            context,
            altitude,
            highAccuracy,
            saveGPS,
            type,
            callback
        ) as ILocationClient
    }

    fun createModuleLocationClient(
        context: Context,
        altitude: Boolean,
        highAccuracy: Boolean,
        saveGPS: Boolean,
        type: CoordType?,
        callback: LocationCallback
    ): ILocationClient {
        val clazz = Class.forName("com.syvonix.mop.plugins.modules.location.LocationClient")
        // This must match a declared constructor with exactly these parameter types, or
        // NoSuchMethodException is thrown.
        val constructor = clazz.getDeclaredConstructor(
            Context::class.java,
            Boolean::class.java,
            Boolean::class.java,
            Boolean::class.java,
            CoordType::class.java,
            LocationCallback::class.java
        )
        return constructor.newInstance(context, altitude, highAccuracy, saveGPS, type, callback) as ILocationClient
    }

}
