/*
 * Holds the settings of one HTTP call (URL, method, body, headers and a redirect flag) as public
 * fields with getters and setters. The constructor sets only the URL, so until the setters run the
 * method stays GET, redirects stay on, and body and headers stay null.
 */
package app.net.http;

import java.util.HashMap;

public class HttpRequest {
    public String url = null;
    public HttpRequester.HttpMethod method = HttpRequester.HttpMethod.GET;
    public String body = null;
    /**
     * Null until setHeaders is called. The map is stored and returned by reference, so changes the
     * caller makes to it after setHeaders show up in this request.
     */
    public HashMap<String,String> headers = null;
    public boolean followRedirects = true;

    public HttpRequest(String url) {
        this.url = url;

    }

    // The policy is not kept
    public void setPolicy(HttpResponseReader.RequestOptions policy) {
    }

    public void setMethod(HttpRequester.HttpMethod method) {
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(HashMap<String,String> headers) {
        this.headers = headers;
    }

    public HashMap<String,String> getHeaders(){
        return this.headers;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public HttpRequester.HttpMethod getMethod() {
        return this.method;
    }

    public String getBody() {
        return this.body;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isFollowRedirects() {
        return this.followRedirects;
    }

    public String toString() {
        return "";
    }
}
