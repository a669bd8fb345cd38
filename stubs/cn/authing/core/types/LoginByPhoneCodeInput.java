/*
 * Stand-in for the Authing Java SDK (cn.authing.core): sign-in by phone number and SMS code.
 */
package cn.authing.core.types;

public class LoginByPhoneCodeInput {

    private final String phone;
    private final String code;

    public LoginByPhoneCodeInput(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }
}
