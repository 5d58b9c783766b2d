/* Stand-in for xUtils 2's HttpRequest, which no registry serves: only its method names. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET
    }
}
