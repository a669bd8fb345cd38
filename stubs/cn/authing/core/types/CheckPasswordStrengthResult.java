/*
 * Stand-in for the Authing Java SDK (cn.authing.core): whether a password is strong enough,
 * and why not.
 */
package cn.authing.core.types;

public class CheckPasswordStrengthResult {

    private final boolean valid;
    private final String message;

    public CheckPasswordStrengthResult(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }

    public boolean getValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }
}
