/*
 * Empty base type shared by the file and ping instruction result classes.
 */
package com.welvilio.sdk.agent.business.entity.instruction;

public class InstructionResult {
}
