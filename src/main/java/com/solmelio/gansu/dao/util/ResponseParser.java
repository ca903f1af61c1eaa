package com.solmelio.gansu.dao.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.utils.Logger;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

import java.util.Map;

/**
 * Turns the raw JSON of the version and splash files into their results: the JSON object becomes
 * the payload. No body or bad JSON gives _success false.
 */
public class ResponseParser {

    private static final Gson GSON = new Gson();

    public static VersionUpdateResult parseVersionUpdate(Object raw) {
        return parse(raw, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAD(Object raw) {
        return parse(raw, SplashADResult.class);
    }

    private static <T extends CommonResponse> T parse(Object raw, Class<T> type) {
        T result = GSON.fromJson("{}", type);
        try {
            result.setData(GSON.fromJson((String) raw, Map.class));
        } catch (JsonParseException e) {
            Logger.error("ResponseParser " + e.getMessage());
            result.setMessage(e.getMessage());
        }
        result.set_success(result.getData() != null);
        return result;
    }
}
