/*
 * Parameter map that reads back its "jsonUrl" entry, which is null until that key is put.
 */
package com.solmelio.gansu.dao.model.params.main;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

public class RequestSplashADParam extends CommonParams {

    public String getJsonUrl() {
        return (String) getMap().get("jsonUrl");
    }
}
