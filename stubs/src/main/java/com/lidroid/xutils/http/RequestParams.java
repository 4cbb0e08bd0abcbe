/* Stand-in for xUtils 2's RequestParams (not served by any registry): parameters sent in the query string. */
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestParams {
    private final StringBuilder query = new StringBuilder();

    public void addQueryStringParameter(String name, String value) {
        query.append('&').append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append('=').append(value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    public String getQueryString() {
        return query.toString();
    }
}
