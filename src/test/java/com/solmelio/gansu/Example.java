/*
 * Calls every MainDao and BoardDao method once and prints each result as JSON; it asserts nothing.
 * Host and portal both come from the "portal" system property, which must name a serving address.
 * The board calls depend on their order: add returns an id in its data map, and edit, detail and
 * delete reuse it.
 */
package com.solmelio.gansu;

import com.google.gson.Gson;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.request.RequestConfig;
import com.solmelio.gansu.dao.config.AppSettings;
import com.solmelio.gansu.dao.model.params.main.*;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.*;
import com.solmelio.gansu.dao.model.params.user.*;
import com.solmelio.gansu.dao.network.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The caller's part, run against stubs/server.py as the README says. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        AppSettings.prepare();
        // The same property serves as host, so relative paths and redirected absolute URLs reach
        // one server.
        RequestConfig config = new RequestConfig(System.getProperty("portal"));
        MainDao main = new MainDao(RuntimeEnvironment.getApplication(), config);
        BoardDao board = new BoardDao(RuntimeEnvironment.getApplication(), config);
        print("update", main.getVersionUpdate(with(new VersionUpdateParams(), "jsonUrl", "json/version.json")));
        // The first call has no jsonPath and goes to the service; putting jsonPath on the same
        // object makes the next call load the static file instead.
        ChannelListParams channels = new ChannelListParams();
        print("channels", main.getChannelList(channels));
        channels.put("jsonPath", "json/news.json");
        print("channels static", main.getChannelList(channels));
        ChannelListParams news = with(new ChannelListParams(), "code", "news");
        print("child channels", main.getChildChannelList(news));
        news.put("jsonPath", "json/news.json");
        print("child channels static", main.getChildChannelList(news));
        print("channel", main.getChannelInfo(with(new ChannelInfoParams(), "id", "3")));
        print("app config", main.getAppConfig());
        print("splash", main.getSplashAD(with(new RequestSplashADParam(), "jsonUrl", "json/splash.json")));
        File folder = Files.createTempDirectory("gansu").toFile();
        // The boolean says whether every file came down, and folder.list() names what was saved.
        print("download " + main.downloadFiles(folder.getPath(), Arrays.asList("files/a.txt", "files/b.txt"), null), folder.list());
        print("site new, old", main.getSiteInfo(true).getName() + ", " + main.getSiteInfo(false).getName());
        print("subscribe", main.subscribe(with(new CommonParams(), "userId", "u1", "channelId", "3")));
        print("open app", main.reportOpenApp(with(new OpenAppParams(), "userId", "u1")));
        print("points", Arrays.asList(main.getIntegralDetail(with(new IntegralDetailParams(), "userId", "u1")),
                main.getPersonalIntegral(with(new PersonalIntegralParams(), "userId", "u1")), main.getIntegralRule(new IntegralRuleParams())));
        BoradUpLoadParams upload = new BoradUpLoadParams();
        upload.setFile(new File(folder, "a.txt"));
        print("upload", board.uploadImage(upload));
        CommonResponse added = board.addBoard(with(new BoradEditParams(), "title", "Pothole", "content", "Deep"));
        // Expects data to be a JSON object with a string id; any other shape fails the cast and
        // ends the run.
        String id = (String) ((Map<?, ?>) added.getData()).get("id");
        print("add", added);
        print("edit", board.editBoard(with(new BoradEditParams(), "id", id, "content", "Two potholes")));
        print("detail", board.getBoardDetail(with(new GovDetailParams(), "id", id)));
        CommonParams none = new CommonParams();
        print("lookups", Arrays.asList(board.getBoardDomain(none), board.getBoardLeaders(none), board.getBoardStatistics(none),
                board.getBoardDepts(none), board.getBoardTypes(none)));
        print("list", board.getBoardList(new BoradListParams()));
        print("search", board.searchBoard(with(new BoradSerchParams(), "keyword", "potholes")));
        print("delete", board.deleteBoard(with(new GovDetailParams(), "id", id)));
    }

    /**
     * Puts alternating key and value strings into params and returns params for chaining; an odd
     * count throws ArrayIndexOutOfBoundsException at the last key.
     */
    static <P extends CommonParams> P with(P params, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * A fresh Gson serialises the whole result, so every non-null field shows in the line, and
     * null fields are left out.
     */
    private static void print(String job, Object result) {
        System.out.println(job + ": " + new Gson().toJson(result));
    }
}
