/*
 * Stand-in for the Authing Java SDK (cn.authing.core): sign-in by user name and password.
 */
package cn.authing.core.types;

public class LoginByUsernameInput {

    private final String username;
    private final String password;

    public LoginByUsernameInput(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
