package com.solmelio.gansu.dao.config;

import com.solmelio.gansu.common.network.request.RequestConfig;

public class AppSettings {

    /**
     * Reads the system property "portal" (for example http://127.0.0.1:8080/) into RequestConfig.
     * While it is set, absolute URLs go to that host; unset, they go where they name.
     */
    public static void prepare() {
        RequestConfig.portal = System.getProperty("portal");
    }
}
