package com.syvonix.lib.applet.modules.applet_scope.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/** One permission scope of an applet (camera, album, location, ...) and the user's answer to it. */
class AppletScopeBean(val scope: String, var status: Status = Status.UNSET) : Parcelable {

    enum class Status {
        UNSET, DISALLOW, ALLOW_WHEN_USING, ALLOW;

        fun isAtLeastAllowWhenUsing() = this == ALLOW_WHEN_USING || this == ALLOW
    }

    val isAllow: Boolean
        get() = status.isAtLeastAllowWhenUsing()

    val isLocationScope: Boolean
        get() = scope == SCOPE_LOCATION

    val isLocationBackgroundScope: Boolean
        get() = scope == SCOPE_LOCATION_BACKGROUND

    fun getScopeName(context: Context): String = SCOPE_NAMES[scope] ?: scope

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(scope)
        dest.writeString(status.name)
    }

    override fun describeContents() = 0

    companion object {
        private const val SCOPE_LOCATION = "scope.userLocation"
        private const val SCOPE_LOCATION_BACKGROUND = "scope.userLocationBackground"

        private val SCOPE_NAMES = linkedMapOf(
            "scope.userInfo" to "用户信息",
            SCOPE_LOCATION to "位置信息",
            SCOPE_LOCATION_BACKGROUND to "位置信息（含后台）",
            "scope.record" to "麦克风",
            "scope.camera" to "摄像头",
            "scope.writePhotosAlbum" to "相册",
            "scope.getPhoneNumber" to "手机号码"
        )

        /** A new bean for a known scope name, or null for a name that is no scope. */
        @JvmStatic
        fun getBean(scope: String): AppletScopeBean? =
            if (SCOPE_NAMES.containsKey(scope)) AppletScopeBean(scope) else null

        /** Foreground and background location answers combined into one. */
        @JvmStatic
        fun combineLocationScopeStatus(foreground: AppletScopeBean?, background: AppletScopeBean?): Status = when {
            background?.status == Status.ALLOW -> Status.ALLOW
            foreground?.isAllow == true || background?.isAllow == true -> Status.ALLOW_WHEN_USING
            foreground == null && background == null -> Status.UNSET
            else -> Status.DISALLOW
        }

        @JvmStatic
        fun getCombineLocationScopeStatus(list: List<AppletScopeBean>): Status =
            combineLocationScopeStatus(
                list.find { it.isLocationScope },
                list.find { it.isLocationBackgroundScope }
            )

        @JvmField
        val CREATOR = object : Parcelable.Creator<AppletScopeBean> {
            override fun createFromParcel(source: Parcel) =
                AppletScopeBean(source.readString().orEmpty(), Status.valueOf(source.readString() ?: Status.UNSET.name))

            override fun newArray(size: Int) = arrayOfNulls<AppletScopeBean>(size)
        }
    }
}
