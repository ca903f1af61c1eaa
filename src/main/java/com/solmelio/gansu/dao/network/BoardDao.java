/*
 * Wraps the message-board endpoints, where each method sends one call and returns the server's
 * reply as a typed response. Every method builds a fresh ApiRequest from a fixed absolute endpoint
 * and the config inherited from BaseDao. It passes the parameter object's getMap() as the request
 * fields and returns whatever request() deserializes into the named response class. The class
 * keeps no state besides that config, so the methods can be called in any order. The methods
 * differ only in endpoint, HTTP method and response type, except for the image upload and the
 * id-in-path delete.
 */
package com.solmelio.gansu.dao.network;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.request.ApiRequest;
import com.solmelio.gansu.common.network.request.RequestConfig;
import com.solmelio.gansu.common.network.request.model.HttpMethod;
import com.solmelio.gansu.common.network.request.model.RequestParam;
import com.solmelio.gansu.common.network.dao.BaseDao;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardDomainResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardTypeResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradDeptResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradLeaderResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradListResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradSerchResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradStatisticsResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradUpLoadResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.GovDetailResponse;

public class BoardDao extends BaseDao {


    /**
     * Hands context and config to BaseDao. The config field set there is what every request below
     * is built with.
     */
    public BoardDao(Context context, RequestConfig config) {
        super(context, config);
    }

    public BoradUpLoadResponse uploadImage(BoradUpLoadParams param) {
        // Image upload is the one call that sends a file, so it uses POSTFILE instead of GET or
        // POST.
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/app/image/upload", config);

        // Wraps the file under the key "file" so it travels as a separate RequestParam beside the
        // plain fields from getMap().
        RequestParam fileParam = request.param("file", param.getFile());

        BoradUpLoadResponse response = request.request(BoradUpLoadResponse.class,
                HttpMethod.POSTFILE, param.getMap(), fileParam);

        return response;
    }

    public GovDetailResponse getBoardDetail(GovDetailParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/getAppMessageBoradContent", this.config);
        // Fetches one board entry's content with GET, so the map's fields go with the request
        // rather than in a posted body.
        GovDetailResponse response = request.request(GovDetailResponse.class, HttpMethod.GET, param.getMap());
        return response;
    }

    public BoardDomainResponse getBoardDomain(CommonParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/getAppMessageBoradDomain", this.config);
        // The domain list is fetched with POST while the leader, statistics, department and type
        // lookups use GET. Changing the method changes how the CommonParams fields are sent.
        BoardDomainResponse response = request.request(BoardDomainResponse.class, HttpMethod.POST, param.getMap());
        return response;
    }

    public BoradLeaderResponse getBoardLeaders(CommonParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/getAppMessageBoradLeaderList", this.config);
        // Leader, statistics, department and type lookups all take only the shared CommonParams.
        // They differ only in endpoint and response class.
        BoradLeaderResponse response = request.request(BoradLeaderResponse.class, HttpMethod.GET, param.getMap());
        return response;
    }

    public BoradStatisticsResponse getBoardStatistics(CommonParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/appMessageBoradStatistics", this.config);
        BoradStatisticsResponse response = request.request(BoradStatisticsResponse.class, HttpMethod.GET, param.getMap());
        return response;
    }

    public BoradDeptResponse getBoardDepts(CommonParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/getAppMessageBoradDeptList", this.config);
        BoradDeptResponse response = request.request(BoradDeptResponse.class, HttpMethod.GET, param.getMap());
        return response;
    }

    public BoardTypeResponse getBoardTypes(CommonParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/getAppMessageBoardType", this.config);
        BoardTypeResponse response = request.request(BoardTypeResponse.class, HttpMethod.GET, param.getMap());
        return response;
    }

    public CommonResponse editBoard(BoradEditParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/editAppMessageBorad", this.config);
        // Edit and add both take BoradEditParams and return a plain CommonResponse. Only the
        // endpoint decides whether an entry is changed or created.
        CommonResponse response = request.request(CommonResponse.class, HttpMethod.POST, param.getMap());
        return response;
    }

    public BoradListResponse getBoardList(BoradListParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/getAppMessageBoradList", this.config);
        // The list is read with GET, while search uses POST with its own parameter and response
        // types.
        BoradListResponse response = request.request(BoradListResponse.class, HttpMethod.GET, param.getMap());
        return response;
    }

    public BoradSerchResponse searchBoard(BoradSerchParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/getAppMessageBoradSearchList", this.config);
        BoradSerchResponse response = request.request(BoradSerchResponse.class, HttpMethod.POST, param.getMap());
        return response;
    }

    public CommonResponse addBoard(BoradEditParams param) {
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/addAppMessageBorad", this.config);
        // Creates a new entry from the same field set that editBoard sends.
        CommonResponse response = request.request(CommonResponse.class, HttpMethod.POST, param.getMap());
        return response;
    }

    public CommonResponse deleteBoard(GovDetailParams param) {
        // The id is appended to the path and the map is still posted. A null id becomes the text
        // "null" in the path through string concatenation.
        ApiRequest request = new ApiRequest("https://portal.example/govapi/api/deleteAppMessageBorad/" + param.getId(), this.config);
        CommonResponse response = request.request(CommonResponse.class, HttpMethod.POST, param.getMap());
        return response;
    }
}
