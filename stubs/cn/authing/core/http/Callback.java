/*
 * Stand-in for the Authing Java SDK (cn.authing.core): the answer to an enqueued call, on a
 * background thread.
 */
package cn.authing.core.http;

import cn.authing.core.graphql.GraphQLResponse;

public interface Callback<T> {

    void onSuccess(T result);

    void onFailure(GraphQLResponse.ErrorInfo error);
}
