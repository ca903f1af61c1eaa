/*
 * Holds the Android context and the request configuration for subclasses, which reach both through
 * protected fields; the constructor stores them unchecked, nulls included.
 */
package com.solmelio.gansu.common.network.dao;

import android.content.Context;

import com.solmelio.gansu.common.network.request.RequestConfig;

public class BaseDao {

    protected Context context;
    protected RequestConfig config;

    public BaseDao(Context context, RequestConfig config) {
        this.context = context;
        this.config = config;
    }
}
