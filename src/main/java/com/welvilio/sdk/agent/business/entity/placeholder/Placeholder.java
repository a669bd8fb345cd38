/*
 * Empty class with no fields or methods, holding no data of its own.
 */
package com.welvilio.sdk.agent.business.entity.placeholder;

public class Placeholder {
}
