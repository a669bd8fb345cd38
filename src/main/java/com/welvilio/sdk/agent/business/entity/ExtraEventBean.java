/*
 * Event subtype adding no fields, so Gson writes an instance as {}.
 */
package com.welvilio.sdk.agent.business.entity;

public class ExtraEventBean extends BaseEventBean {
}
