/*
 * The three outcomes of a domain check: allowed, blocked by a blacklist prefix, or matched by no
 * allowed domain.
 */
package com.syvonix.lib.applet.net.domain

enum class DomainCheckResult {
    /**
     * 合法
     */
    LEGAL,

    /**
     * 非法，域名命中黑名单
     */
    ILLEGAL_IN_BLACKLIST,

    /**
     * 非法，并未命中白名单
     */
    ILLEGAL_NOT_IN_DOMAIN_LIST;

    fun isIllegalInBlacklist() = this == ILLEGAL_IN_BLACKLIST

    fun isLegal() = this == LEGAL

    fun isIllegalNotInDomainList() = this == ILLEGAL_NOT_IN_DOMAIN_LIST
}
