/*
 * Issues the app's configuration, channel, site, member, points and statistics calls, and
 * downloads files to local paths. Most methods build an ApiRequest from a service path and the
 * shared config, then return request() deserialized into a typed result. Version-update and
 * splash-ad calls read raw text from a URL that the parameters supply, and ResponseParser turns
 * that text into a result. The channel and site lookups can read a static JSON source instead of
 * the API. In that case success is inferred from whether an id came back. downloadFile skips
 * targets that already exist, and downloadFiles runs it for each URL in turn until one fails.
 */
package com.solmelio.gansu.dao.network;

import android.content.Context;
import android.text.TextUtils;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.request.ApiRequest;
import com.solmelio.gansu.common.network.request.RequestConfig;
import com.solmelio.gansu.common.network.request.model.HttpMethod;
import com.solmelio.gansu.common.network.request.model.RequestParam;
import com.solmelio.gansu.common.network.dao.BaseDao;
import com.solmelio.gansu.common.network.progress.ProgressManager.ProgressBody.ProgressListener;
import com.solmelio.gansu.common.utils.Logger;
import com.solmelio.gansu.dao.config.AppSettings;
import com.solmelio.gansu.dao.util.ResponseParser;
import com.solmelio.gansu.dao.model.params.main.ChannelInfoParams;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.main.OpenAppParams;
import com.solmelio.gansu.dao.model.params.main.RequestSplashADParam;
import com.solmelio.gansu.dao.model.params.main.VersionUpdateParams;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.IntegralDetailParams;
import com.solmelio.gansu.dao.model.params.user.IntegralRuleParams;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.model.response.config.AppConfigBean;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;
import com.solmelio.gansu.dao.model.response.user.IntegralDetailBaseResponse;
import com.solmelio.gansu.dao.model.response.user.IntegralRuleResponse;
import com.solmelio.gansu.dao.model.response.user.PersonalIntegralResponse;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MainDao extends BaseDao {


    /**
     * Hands context and config to BaseDao. Every request below is built with that config.
     */
    public MainDao(Context context, RequestConfig config) {
        super(context, config);
    }


    /**
     * 功  能: 获取应用版本更新
     * 返  回: VersionUpdateResult
     */
    public VersionUpdateResult getVersionUpdate(VersionUpdateParams params) {
        // Takes the URL from the parameters and fetches the body as raw text rather than a typed
        // object. ResponseParser does the conversion.
        ApiRequest request = new ApiRequest(params.getJsonUrl(), this.config);

        String result = request.execute("", HttpMethod.GET);
        return ResponseParser.parseVersionUpdate(result);
    }

    /**
     * 功  能: 获取栏目列表
     * 返  回: ChannelListResult
     */
    public ChannelListResult getChannelList(ChannelListParams params) {
        ApiRequest request;
        ChannelListResult result;
        // A null or empty jsonPath selects the API, which is posted the params map. Otherwise the
        // static JSON at jsonPath is read with GET and no fields.
        if(TextUtils.isEmpty(params.getJsonPath())){
            request = new ApiRequest("configapi/api/config/channel/getChannelList", this.config);
            result = request.request(ChannelListResult.class, HttpMethod.POST, params.getMap());
        }else {
            request = new ApiRequest(params.getJsonPath(), this.config);
            result = request.request(ChannelListResult.class, HttpMethod.GET, null);
            // The static JSON has no success flag of its own, so success is set only when a
            // non-empty id was returned.
            result.set_success(!TextUtils.isEmpty(result.getId()));

        }
        return result;
    }

    /**
     * 功  能: 获取app配置项
     * 返  回: AppConfigBean
     */
    public AppConfigBean getAppConfig() {
        ApiRequest request;
        AppConfigBean result;
        request = new ApiRequest("configapi/api/config/appTpl/getClienttplData", this.config);
        // A new CommonParams supplies the field map, because this call takes no caller parameters.
        result = request.request(AppConfigBean.class, HttpMethod.POST, new CommonParams().getMap());
        return result;
    }

    /**
     * 功  能: 获取起屏广告
     * 返  回: SplashADResult
     */
    public SplashADResult getSplashAD(RequestSplashADParam param) {
        ApiRequest request = new ApiRequest(param.getJsonUrl(), this.config);
        // Same raw-text path as getVersionUpdate, with the URL taken from the ad parameters.
        String result = request.execute("", HttpMethod.GET);
        return ResponseParser.parseSplashAD(result);
    }

    /**
     * 功  能: 下载文件
     * 返  回: boolean
     */
    public boolean downloadFile(String target, String url, ProgressListener progressListener) {
        try {
            // A null target or url returns false without building any request.
            if(target!=null && url!=null){
                File file = new File(target);
                // An existing file counts as already downloaded, with no check of its size or
                // contents. The listener gets a finished 100-of-100 report and no request is made.
                if(file.exists()){
                    if(progressListener!=null){
                        progressListener.onProgress(100L, 100L, true);
                    }
                    return true;
                }else{
                    // Removes one trailing slash, for example "…/a.zip/" becomes "…/a.zip". Only a
                    // single slash is removed.
                    if(url.endsWith("/")){
                        url = url.substring(0,url.length()-1);
                    }
                    ApiRequest request = new ApiRequest(url, this.config);
                    // The destination File and the listener go to download() as named params, next
                    // to an empty path.
                    RequestParam fileParam = request.param("file", file);
                    RequestParam callbackParam = request.param("callback", progressListener);
                    int result = request.download("", HttpMethod.DOWNLOAD, fileParam, callbackParam);
                    // download() reports an int, and only 0 is treated as success.
                    return result == 0;
                }
            }else{
                return false;
            }
        }catch (Exception e){
            // Every failure, including one thrown by the progress listener, is logged
            // and reported as false rather than thrown.
            Logger.error("MainDao "+e.getMessage());
            return false;
        }

    }

    /**
     * 功  能: 下载文件
     * 返  回: boolean
     */
    public boolean downloadFiles(String target, List<String> urls, ProgressListener progressListener) {
        // res starts false, so a null or empty list returns false without downloading.
        boolean res = false;
        if(urls!=null && !urls.isEmpty()){
            for(String url: urls){
                res = downloadFile(target+url.substring(url.lastIndexOf("/")),url,progressListener);
                // Stops at the first failure and returns false, and files fetched earlier stay on
                // disk. The same listener receives callbacks for each file in turn.
                if(!res){
                    break;
                }
            }
        }
        return res;
    }

    /**
     * 功  能: 获取频道详情
     * 返  回: ChannelInfoResponse
     */
    public ChannelInfoResponse getChannelInfo(ChannelInfoParams params) {
        ApiRequest request = new ApiRequest("configapi/api/config/channel/getChannelById", this.config);
        return request.request(ChannelInfoResponse.class, HttpMethod.POST, params.getMap());

    }

    /**
     * 功  能: 获取子栏目列表
     * 返  回: ChannelListResult
     */
    public ChannelListResult getChildChannelList(ChannelListParams params) {
        ApiRequest request;
        ChannelListResult result;
        if(TextUtils.isEmpty(params.getJsonPath())){
            request = new ApiRequest("configapi/api/config/channel/getChildChannelListByCode", this.config);
            result =  request.request(ChannelListResult.class, HttpMethod.POST, params.getMap());
            // The child-code API returns its items in children. They are moved into list and
            // children cleared, so callers read the same field as with getChannelList.
            if(result.getChildren()!=null){
                result.setList(result.getChildren());
                result.setChildren(null);
            }
        }else {
            request = new ApiRequest(params.getJsonPath(), this.config);
            result = request.request(ChannelListResult.class, HttpMethod.GET, null);
            // As in getChannelList, success for the static JSON depends only on a non-empty id.
            result.set_success(!TextUtils.isEmpty(result.getId()));

        }
        return result;

    }

    /**
     * 功  能: 获取站点基本信息
     * 返  回: RequestSiteInfoResult
     */
    public RequestSiteInfoResult getSiteInfo(boolean isNewConfig) {
        if(isNewConfig){
            // The new-config path calls AppSettings.prepare() before reading the static site JSON
            // with GET and no fields.
            AppSettings.prepare();
            ApiRequest request = new ApiRequest("https://portal.example/json/config/site.sitejson", this.config);
            RequestSiteInfoResult result = request.request(RequestSiteInfoResult.class, HttpMethod.GET, null);
            // Sets the public _success field directly from whether a non-empty id came back.
            result._success = !TextUtils.isEmpty(result.getId());
            return result;
        }else {
            ApiRequest request = new ApiRequest("configapi/api/config/site/getSiteInfo", this.config);
            // The old-config path asks the site API with GET and a default CommonParams map.
            return request.request(RequestSiteInfoResult.class, HttpMethod.GET, new CommonParams().getMap());
        }

    }
    /**
     * 功  能: 订阅接口
     */
    public CommonResponse subscribe(CommonParams param) {
        ApiRequest request = new ApiRequest("memberapi/api/member/subscribe", this.config);
        // Posts the caller's CommonParams and returns only the generic success reply.
        return request.request(CommonResponse.class, HttpMethod.POST, param.getMap());
    }
    /**
     * 功  能: 积分明细列表接口
     */
    public IntegralDetailBaseResponse getIntegralDetail(IntegralDetailParams param) {
        ApiRequest request = new ApiRequest("integralapi/api/integral/detail/list", this.config);
        // The points detail, personal points and rule calls all POST their own parameter map to
        // the points service.
        return request.request(IntegralDetailBaseResponse.class, HttpMethod.POST, param.getMap());
    }
    /**
     * 功  能: 查询个人积分信息接口
     */
    public PersonalIntegralResponse getPersonalIntegral(PersonalIntegralParams param) {
        ApiRequest request = new ApiRequest("integralapi/api/integral/user/query", this.config);
        return request.request(PersonalIntegralResponse.class, HttpMethod.POST, param.getMap());
    }

    /**
     * 功  能: 积分规则接口
     */
    public IntegralRuleResponse getIntegralRule(IntegralRuleParams param) {
        ApiRequest request = new ApiRequest("integralapi/api/integral/rule/display", this.config);
        return request.request(IntegralRuleResponse.class, HttpMethod.POST, param.getMap());
    }

    /**
     * 功  能: app打开统计
     */
    public CommonResponse reportOpenApp(OpenAppParams param) {
        ApiRequest request = new ApiRequest("operationapi/api/operation/statistics/openApp", this.config);
        // The app-open statistics are reported with GET, so the OpenAppParams fields go with the
        // request rather than in a posted body.
        return request.request(CommonResponse.class, HttpMethod.GET, param.getMap());
    }
}
