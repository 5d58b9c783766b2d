/* Stand-in for xUtils 2's ResponseInfo, which no registry serves: what a request answered. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
