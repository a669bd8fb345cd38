package com.veltefen.idocr.card;

/**
 * One POST to the eID data service on its own thread; the answer comes back on the calling
 * thread to the listener with the request's tag.
 */
public class HttpRequest {
    private String url;
    private String tag;
    private String body;
    private ReadListener listener;

    public static HttpRequest create() {
        return new HttpRequest();
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest tag(String tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest body(String body) {
        this.body = body;
        return this;
    }

    public HttpRequest listener(ReadListener listener) {
        this.listener = listener;
        return this;
    }

    public void send() {
        new HttpPostThread(url, body, new ResultHandler(new EidCallback() {
            @Override
            public void onFailure() {
                listener.onFail("-53003");
            }

            @Override
            public void onResult(String result) {
                listener.onSuccess(tag, result);
            }
        })).start();
    }
}
