/*
 * Class with no fields, so Gson writes an instance as an empty JSON object.
 */
package com.welvilio.sdk.agent.business.entity;

public class EmptyInfo {
}
