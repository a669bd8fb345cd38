/*
 * Empty base type shared by the file, HTTP and ping instruction content classes.
 */
package com.welvilio.sdk.agent.business.entity.instruction;

public class InstructionContent {
}
