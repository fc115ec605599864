/*
 * Holds an HTTP response body and its headers, and parses the body into a JSONObject on first
 * request. The result is cached, so later calls return the same object.
 */
package com.quabelia.gamestore.common;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpResponse
{
    String body;
    Map<String, List<String>> responseHeaders;
    JSONObject json;

    public HttpResponse()
    {
    }

    public HttpResponse(String body, Map<String, List<String>> responseHeaders)
    {
        this.body = body;
        this.responseHeaders = responseHeaders;
    }

    public JSONObject getJson()
    {
        // Parsing happens at most once. If it throws, for an empty or non-JSON body for instance,
        // an empty JSONObject is cached, so callers never get null and a later change to body is
        // not re-parsed.
        if (json == null) {
            try {
                json = new JSONObject(body);
            } catch (Exception e)
            {
                json = new JSONObject();
            }
        }

        return json;
    }

    public Map<String, List<String>> getResponseHeaders()
    {
        // The map is returned as stored; it is null when the no-argument constructor was used.
        return responseHeaders;
    }
}
