/*
 * Parameter map whose "jsonPath" entry reads back as a string; a value that is not a String fails
 * the cast.
 */
package com.solmelio.gansu.dao.model.params.main;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

public class ChannelListParams extends CommonParams {

    public String getJsonPath() {
        return (String) getMap().get("jsonPath");
    }
}
