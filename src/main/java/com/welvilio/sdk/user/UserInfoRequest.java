/*
 * Mutable request value whose equals and hashCode use only userId and extraInfo. Two requests
 * differing only in appId or deviceId are equal and land on the same map key.
 */
package com.welvilio.sdk.user;

import java.util.Objects;

public class UserInfoRequest {

    public String appId;
    public String deviceId;
    public String userId;
    public String extraInfo;


    /**
     * Null-safe: two nulls are equal, and one null is unequal to anything else.
     */
    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a UserInfoRequest.
        if (obj == null || UserInfoRequest.class != obj.getClass()) {
            return false;
        }
        UserInfoRequest that = (UserInfoRequest) obj;

        return objectsEqual(userId, that.userId) && objectsEqual(extraInfo, that.extraInfo);
    }

    @Override
    public int hashCode() {
        // Hashes only the fields compared in equals: userId and extraInfo.
        return Objects.hash(userId, extraInfo);
    }

    @Override
    public String toString() {
        return "UserInfoRequest{" +
                "appId='" + appId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userId='" + userId + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
