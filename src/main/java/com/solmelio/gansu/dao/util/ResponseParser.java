/*
 * Wraps a raw JSON string in a typed response with no network call; parsed numbers come back as
 * doubles.
 */
package com.solmelio.gansu.dao.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

import java.util.Map;

// The JSON object of the version or splash file becomes the payload; no body or bad JSON fails.
public class ResponseParser {

    private static final Gson GSON = new Gson();

    public static VersionUpdateResult parseVersionUpdate(String raw) {
        return parse(raw, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAD(String raw) {
        return parse(raw, SplashADResult.class);
    }

    private static <T extends CommonResponse> T parse(String raw, Class<T> type) {
        // Starting from "{}" gives default fields, whatever the type. A null raw string leaves
        // data null, and truncated JSON stores Gson's error text as message.
        T result = GSON.fromJson("{}", type);
        try {
            result.setData(GSON.fromJson(raw, Map.class));
        } catch (JsonParseException e) {
            result.setMessage(e.getMessage());
        }
        // Success depends only on whether data was parsed, so every failure reaches the caller
        // through message with _success false.
        result.set_success(result.getData() != null);
        return result;
    }
}
