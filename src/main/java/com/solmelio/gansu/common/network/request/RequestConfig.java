/*
 * Carries the base host that ApiRequest reads as it resolves each address.
 */
package com.solmelio.gansu.common.network.request;

/**
 * The host that relative paths resolve against. While portal is set, every absolute URL is sent
 * there instead, path and query kept.
 */
public class RequestConfig {

    /**
     * Static, so setting it redirects every later request made by every instance in the process;
     * null turns the redirect off.
     */
    public static String portal;
    private final String host;

    public RequestConfig(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
