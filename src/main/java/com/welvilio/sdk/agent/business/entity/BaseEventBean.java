/*
 * Empty common supertype that lets ValueWrapperBean hold any event bean.
 */
package com.welvilio.sdk.agent.business.entity;

public class BaseEventBean {
}
