/*
 * Carries the permissions for one request, each with its explanation text.
 */
package com.tortetra.android.common.permission

data class PermissionRequestBean(val permission: List<PermissionRequestItemBeam>)
