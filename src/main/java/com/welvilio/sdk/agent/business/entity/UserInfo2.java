/*
 * User identity made of an id and an extra info string under the keys ui and ei, compared by
 * value.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserInfo2 {
    @SerializedName("ui")
    public String userId;

    @SerializedName("ei")
    public String extraInfo;

    /**
     * Null-tolerant equality: (null, null) gives true, (null, "x") gives false, and otherwise the
     * result is a.equals(b).
     */
    public static boolean equalsSafely(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so an instance never equals a subclass instance.
        if (obj != null && UserInfo2.class == obj.getClass()) {
            UserInfo2 userInfoBean = (UserInfo2) obj;
            return equalsSafely(this.userId, userInfoBean.userId) && equalsSafely(this.extraInfo, userInfoBean.extraInfo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals checks, so equal users hash alike even when
        // either field is null.
        return Objects.hash(this.userId, this.extraInfo);
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("UserInfoBean{")
                .append("userId='")
                .append(this.userId).append('\'')
                .append(", extraInfo='")
                .append(this.extraInfo).append('\'')
                .append('}')
                .toString();
    }
}
