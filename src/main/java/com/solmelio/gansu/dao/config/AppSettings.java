/*
 * Copies the "portal" system property into RequestConfig.portal; when the property is missing,
 * this resets portal to null.
 */
package com.solmelio.gansu.dao.config;

import com.solmelio.gansu.common.network.request.RequestConfig;

public class AppSettings {

    // Points fixed hosts at the system property "portal", for example http://127.0.0.1:8080/.
    public static void prepare() {
        RequestConfig.portal = System.getProperty("portal");
    }
}
