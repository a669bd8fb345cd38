/*
 * A marker interface with no members, implemented by payment data classes such as WXPayInfo.
 */
package com.pelvevo.pay.base

interface PayInfo
