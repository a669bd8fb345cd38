/*
 * Class with no fields or methods; Gson writes an instance as {}.
 */
package com.welvilio.sdk.agent.business.entity;

public class EmptyBean {
}
