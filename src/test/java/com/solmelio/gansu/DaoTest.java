/*
 * Drives MainDao and BoardDao end to end against a MockWebServer that each test preloads with
 * answers in call order. start points the portal and the host at that server, so both absolute
 * URLs and relative paths reach it. check takes the next recorded request, asserts success and the
 * exact method, path and body line, and returns the data for further assertions. The queue is
 * shared across the calls in a test, so its answers must match the calls one for one, or a call
 * reads another call's body.
 */
package com.solmelio.gansu;

import static com.solmelio.gansu.Example.with;
import static org.junit.Assert.*;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.request.RequestConfig;
import com.solmelio.gansu.dao.config.AppSettings;
import com.solmelio.gansu.dao.model.params.main.*;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.*;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.network.*;
import com.solmelio.gansu.dao.util.ResponseParser;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * As a JUnit rule the server starts before each test and shuts down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    private MainDao main;
    private BoardDao board;

    @Before
    public void start() {
        // Must run before AppSettings.prepare, which copies the property into the static portal;
        // the same URL then serves as host for relative paths.
        System.setProperty("portal", server.url("/").toString());
        AppSettings.prepare();
        RequestConfig config = new RequestConfig(RequestConfig.portal);
        main = new MainDao(RuntimeEnvironment.getApplication(), config);
        board = new BoardDao(RuntimeEnvironment.getApplication(), config);
    }

    /**
     * OK carries success true and data 7, which Gson reads back as 7.0; G is the prefix that the
     * board paths share.
     */
    private static final String OK = "{\"success\":true,\"data\":7}", G = "/govapi/api/";

    private void answer(String... bodies) {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    /**
     * Waits up to five seconds and returns null on timeout, so a missing request fails the caller
     * at once instead of hanging.
     */
    private RecordedRequest taken() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    // Checks that the call succeeded having sent this method, path and body.
    private Object check(String sent, CommonResponse response) throws InterruptedException {
        RecordedRequest request = taken();
        assertTrue(response._success);
        // Method, path with query and UTF-8 body are joined by spaces; an empty body leaves a
        // trailing space, as in "GET /v ".
        assertEquals(sent, request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
        return response.getData();
    }

    @Test
    public void versionUpdateAndSplash() throws Exception {
        // The two bodies stand for the raw version and splash files; the data is expected to be
        // the parsed object itself.
        answer("{\"v\":\"1\"}", "{\"v\":\"1\"}");
        Map<String, String> json = Collections.singletonMap("v", "1");
        assertEquals(json, check("GET /v ", main.getVersionUpdate(with(new VersionUpdateParams(), "jsonUrl", "v"))));
        assertEquals(json, check("GET /s ", main.getSplashAD(with(new RequestSplashADParam(), "jsonUrl", "s"))));
        // Both parser failures are expected without an exception: one for null input and one for
        // truncated JSON.
        assertFalse(ResponseParser.parseSplashAD(null)._success);
        assertFalse(ResponseParser.parseVersionUpdate("{\"v\":")._success);
    }

    @Test
    public void channelListsFromServiceOrStaticJson() throws Exception {
        // Six answers for six calls: two service calls, two static loads after jsonPath is set,
        // and two loads that get "{}".
        answer(OK, "{\"success\":true,\"children\":[2]}", "{\"id\":\"c\"}", "{\"id\":\"c\"}", "{}", "{}");
        ChannelListParams params = with(new ChannelListParams(), "code", "c");
        check("POST /configapi/api/config/channel/getChannelList code=c", main.getChannelList(params));
        ChannelListResult children = main.getChildChannelList(params);
        // The child call is expected to move the children array into list, so 2 reads back as 2.0
        // and getChildren is null.
        assertEquals(Arrays.asList(2.0), children.getList());
        assertNull(children.getChildren());
        // The child call was not checked through check, so its request is taken here to keep the
        // queue aligned.
        assertEquals("/configapi/api/config/channel/getChildChannelListByCode", taken().getPath());
        // Setting jsonPath on the same object is expected to switch both calls from the service to
        // a GET of that path.
        params.put("jsonPath", "c");
        check("GET /c ", main.getChannelList(params));
        check("GET /c ", main.getChildChannelList(params));
        // Both calls now get "{}", which the expectations treat as a failed static load.
        assertFalse(main.getChannelList(params)._success);
        assertFalse(main.getChildChannelList(params)._success);
    }

    @Test
    public void downloads() throws Exception {
        File folder = Files.createTempDirectory("d").toFile();
        List<String> progress = new ArrayList<>();
        // Queue order is "abc", then "a", then a 404 status.
        answer("abc", "a");
        server.enqueue(new MockResponse().setResponseCode(404));
        // Each progress event is recorded as read/length/done. The 3-byte body read in one chunk
        // gives 3/3false and then 3/3true. The second call is expected to add only 100/100true.
        assertTrue(main.downloadFile(folder + "/a", server.url("/f//").toString(), (read, length, done) -> progress.add(read + "/" + length + done)));
        assertTrue(main.downloadFile(folder + "/a", "f", (read, length, done) -> progress.add(read + "/" + length + done)));
        assertEquals(Arrays.asList("3/3false", "3/3true", "100/100true"), progress);
        assertEquals("/f/", taken().getPath());
        assertEquals("abc", new String(Files.readAllBytes(new File(folder, "a").toPath())));
        assertFalse(main.downloadFiles(folder.getPath(), Arrays.asList("f/b", "f/c", "f/d"), null));
        // The request count and the folder size together fix how far downloadFiles got before the
        // 404 stopped it.
        assertEquals(3, server.getRequestCount());
        assertEquals(2, folder.list().length);
        // An empty list is expected to report false.
        assertFalse(main.downloadFiles(folder.getPath(), Collections.emptyList(), null));
    }

    @Test
    public void siteInfoFromPortalJsonOrOldConfig() throws Exception {
        // Site info is expected from a static JSON path when true and from the service when false;
        // "{}" from the static path counts as failure.
        answer("{\"id\":\"gs\"}", "{\"success\":true}", "{}");
        check("GET /json/config/site.sitejson ", main.getSiteInfo(true));
        check("GET /configapi/api/config/site/getSiteInfo ", main.getSiteInfo(false));
        assertFalse(main.getSiteInfo(true)._success);
    }

    @Test
    public void serviceCallsSendTheirParams() throws Exception {
        // Each call is expected to post its map as a form, except reportOpenApp, which sends it as
        // a GET query.
        answer(OK, OK, OK, OK, OK);
        check("POST /configapi/api/config/channel/getChannelById id=3", main.getChannelInfo(with(new ChannelInfoParams(), "id", "3")));
        // getAppConfig sends no params, so the form body is empty, and data 7 comes back as 7.0.
        assertEquals(7.0, check("POST /configapi/api/config/appTpl/getClienttplData ", main.getAppConfig()));
        check("POST /memberapi/api/member/subscribe u=1", main.subscribe(with(new CommonParams(), "u", "1")));
        check("POST /integralapi/api/integral/user/query u=1", main.getPersonalIntegral(with(new PersonalIntegralParams(), "u", "1")));
        check("GET /operationapi/api/operation/statistics/openApp?u=1 ", main.reportOpenApp(with(new OpenAppParams(), "u", "1")));
    }

    @Test
    public void failedRequestsAnswerUnsuccessful() throws Exception {
        // A 500 status and then truncated JSON cover both failure paths of request; shutting the
        // server down then covers a refused connection.
        server.enqueue(new MockResponse().setResponseCode(500));
        answer("{\"success\":");
        // The message is the text of the IOException that open throws, hence the endsWith check.
        assertTrue(main.getAppConfig().getMessage().endsWith("HTTP 500"));
        assertFalse(main.getAppConfig()._success);
        server.shutdown();
        assertFalse(main.getAppConfig()._success);
    }

    @Test
    public void boardCalls() throws Exception {
        BoradUpLoadParams upload = with(new BoradUpLoadParams(), "u", "1");
        // The relative pom.xml resolves against the working directory and must exist there for the
        // upload to succeed.
        upload.setFile(new File("pom.xml"));
        answer(OK, OK, OK, OK, OK);
        assertTrue(board.uploadImage(upload)._success);
        RecordedRequest request = taken();
        String body = request.getBody().readUtf8();
        assertEquals(G + "app/image/upload", request.getPath());
        // Each multipart field carries its own Content-Length, and the file part is expected under
        // the name "file" with the file's own name.
        assertTrue(body.contains("name=\"u\"\r\nContent-Length: 1\r\n\r\n1\r\n"));
        assertTrue(body.contains("name=\"file\"; filename=\"pom.xml\"") && body.contains("<modelVersion>"));
        // Detail is expected as a GET with id in the query; delete puts id both in the path and in
        // the form body.
        check("GET " + G + "getAppMessageBoradContent?id=7 ", board.getBoardDetail(with(new GovDetailParams(), "id", "7")));
        check("POST " + G + "getAppMessageBoradDomain s=1", board.getBoardDomain(with(new CommonParams(), "s", "1")));
        check("POST " + G + "getAppMessageBoradSearchList k=r", board.searchBoard(with(new BoradSerchParams(), "k", "r")));
        check("POST " + G + "deleteAppMessageBorad/7 id=7", board.deleteBoard(with(new GovDetailParams(), "id", "7")));
    }
}
