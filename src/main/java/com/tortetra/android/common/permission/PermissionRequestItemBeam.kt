/*
 * Pairs one permission string with the explanation shown while it is requested.
 */
package com.tortetra.android.common.permission

data class PermissionRequestItemBeam(val permission: String, val explain: String)
