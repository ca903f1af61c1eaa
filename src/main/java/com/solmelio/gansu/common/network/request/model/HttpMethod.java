/*
 * Chooses how ApiRequest.open encodes parameters; DOWNLOAD has no branch of its own and is encoded
 * like GET.
 */
package com.solmelio.gansu.common.network.request.model;

public enum HttpMethod {
    GET, POST, POSTFILE, DOWNLOAD
}
