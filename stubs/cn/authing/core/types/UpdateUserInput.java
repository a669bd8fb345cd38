/*
 * Stand-in for the Authing Java SDK (cn.authing.core): profile fields to change; null keeps a field.
 */
package cn.authing.core.types;

public class UpdateUserInput {

    private String username;
    private String password;

    public UpdateUserInput withUsername(String username) {
        this.username = username;
        return this;
    }

    public UpdateUserInput withPassword(String password) {
        this.password = password;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
