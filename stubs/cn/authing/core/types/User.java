/*
 * Stand-in for the Authing Java SDK (cn.authing.core): the signed-in user.
 */
package cn.authing.core.types;

public class User {

    private final String id;
    private final String nickname;
    private final String token;

    public User(String id, String nickname, String token) {
        this.id = id;
        this.nickname = nickname;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }
}
