/*
 * Stand-in for the Authing Java SDK (cn.authing.core): the error part of an answer.
 */
package cn.authing.core.graphql;

public class GraphQLResponse {

    public static class ErrorInfo {
        private final int code;
        private final String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
