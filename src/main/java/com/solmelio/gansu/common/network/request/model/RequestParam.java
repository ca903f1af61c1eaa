/*
 * Immutable name/value pair. ApiRequest casts the value to File or ProgressListener by the name,
 * so its type is not checked until then.
 */
package com.solmelio.gansu.common.network.request.model;

public class RequestParam {

    private final String name;
    private final Object value;

    public RequestParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
