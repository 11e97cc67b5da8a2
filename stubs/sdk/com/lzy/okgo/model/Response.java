// Stand-in for OkGo 3.x com.lzy.okgo.model.Response: the converted body of a request, or the
// error it ended with.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<>(null, exception);
    }

    public T body() {
        return body;
    }

    @Override
    public String toString() {
        return exception != null ? "Response{error=" + exception + "}" : "Response{body=" + body + "}";
    }
}
