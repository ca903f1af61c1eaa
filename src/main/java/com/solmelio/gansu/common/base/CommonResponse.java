/*
 * Base for every response type: Gson fills _success from the JSON key "success". The message and
 * data fields hold whatever the server sends, or what a failure path sets.
 */
package com.solmelio.gansu.common.base;

import com.google.gson.annotations.SerializedName;

public class CommonResponse {

    @SerializedName("success")
    public boolean _success;
    private String message;
    private Object data;

    public void set_success(boolean success) {
        this._success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
