/*
 * Sends one HTTP call through a shared OkHttpClient and turns the answer into a typed
 * CommonResponse, a string or a file on disk. Every public method goes through open, which encodes
 * parameters by HttpMethod, resolves the address through resolve and throws IOException for any
 * status outside 2xx, so each caller handles every failure in one catch. resolve hangs relative
 * addresses off the configured host. While the static RequestConfig.portal is set, resolve also
 * sends absolute addresses to that scheme, host and port. On failure request returns an
 * unsuccessful instance, execute returns null and download returns -1; none of them throws for I/O
 * or parse faults inside the try.
 */
package com.solmelio.gansu.common.network.request;

import com.google.gson.Gson;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.progress.ProgressManager.ProgressBody.ProgressListener;
import com.solmelio.gansu.common.network.request.model.HttpMethod;
import com.solmelio.gansu.common.network.request.model.RequestParam;
import com.solmelio.gansu.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiRequest {

    /**
     * Shared by all instances, so every call reuses one client and its connection pool; the Gson
     * is shared the same way.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * request opens this address alone, while execute and download append their path by plain
     * string concatenation, so slashes are kept exactly as written.
     */
    private final String url;
    private final RequestConfig config;

    public ApiRequest(String url, RequestConfig config) {
        this.url = url;
        this.config = config;
    }

    /**
     * Builds a name/value pair for download, which looks for the names "file" and "callback", or
     * for the files argument of a POSTFILE request, where each value must be a File.
     */
    public RequestParam param(String name, Object value) {
        return new RequestParam(name, value);
    }

    // Maps the JSON answer onto type; on a failure, a new one with _success false and the reason.
    public <T extends CommonResponse> T request(Class<T> type, HttpMethod method, Map<String, ?> params,
                                                RequestParam... files) {
        // Stays "empty answer" when the body parses to null, as Gson does for an empty body, so
        // the message tells that case apart from an exception.
        String reason = "empty answer";
        // The empty path opens url alone; try-with-resources closes the response, and with it the
        // connection, on every way out.
        try (Response response = open("", method, params, files)) {
            // Gson reads from charStream, so the whole body is never copied into a string. A JSON
            // syntax error is a RuntimeException and lands in the catch below.
            T result = GSON.fromJson(response.body().charStream(), type);
            if (result != null) {
                return result;
            }
        } catch (IOException | RuntimeException e) {
            reason = e.toString();
        }
        // Parsing "{}" gives default fields, so _success is false and data is null, without
        // needing a public constructor on type; for example, a 500 status ends with message
        // "java.io.IOException: HTTP 500".
        T failed = GSON.fromJson("{}", type);
        failed.setMessage(reason);
        return failed;
    }

    /**
     * Returns the whole body as a string; params are never sent. A failed call or a non-2xx status
     * is logged with the full address and yields null.
     */
    public String execute(String path, HttpMethod method) {
        try (Response response = open(path, method, null)) {
            return response.body().string();
        } catch (IOException | RuntimeException e) {
            Logger.error("ApiRequest " + url + path + ": " + e);
            return null;
        }
    }

    // Streams the body into the "file" param, telling the "callback" param; 0 means success.
    public int download(String path, HttpMethod method, RequestParam... params) {
        // With no "file" param this stays null, and opening the output stream below then fails, so
        // the call returns -1.
        File file = null;
        // A no-op default lets the loop report progress without null checks when the callback is
        // absent or null.
        ProgressListener listener = (bytesRead, contentLength, done) -> { };
        // A later param with the same name replaces an earlier one; params with any other name are
        // ignored.
        for (RequestParam param : params) {
            if ("file".equals(param.getName())) {
                file = (File) param.getValue();
            } else if ("callback".equals(param.getName()) && param.getValue() != null) {
                listener = (ProgressListener) param.getValue();
            }
        }
        // The output file is opened only after open has succeeded, so a failed status never
        // creates or truncates it; the resources close in reverse order, file stream first.
        try (Response response = open(path, method, null);
             InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(file)) {
            // contentLength is -1 when the server sends no length, and that value reaches the
            // listener unchanged.
            long total = response.body().contentLength(), read = 0;
            byte[] buffer = new byte[8192];
            // read grows only after each chunk's callback, which is why the callback adds n
            // itself; a 3-byte body read in one chunk gives (3, 3, false) and then (3, 3, true).
            for (int n; (n = in.read(buffer)) != -1; read += n) {
                out.write(buffer, 0, n);
                listener.onProgress(read + n, total, false);
            }
            // The last call repeats the final count with done true; an empty body yields only (0,
            // total, true).
            listener.onProgress(read, total, true);
            return 0;
        } catch (IOException | RuntimeException e) {
            Logger.error("ApiRequest " + url + path + ": " + e);
            return -1;
        }
    }

    // GET sends the params as the query, POST as a form, POSTFILE as multipart with the files.
    private Response open(String path, HttpMethod method, Map<String, ?> params, RequestParam... files)
            throws IOException {
        // A null map counts as no fields, so GET adds no query and POST sends an empty form.
        Map<String, ?> fields = params == null ? Collections.emptyMap() : params;
        HttpUrl target = resolve(url + path);
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethod.POST) {
            // Each value goes through String.valueOf, so a null value is sent as the text "null".
            FormBody.Builder form = new FormBody.Builder();
            fields.forEach((name, value) -> form.add(name, String.valueOf(value)));
            builder.post(form.build());
        } else if (method == HttpMethod.POSTFILE) {
            // FORM makes the body multipart/form-data. Plain fields come first, then one part per
            // file, named by its param and carrying the file's own name.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            fields.forEach((name, value) -> multipart.addFormDataPart(name, String.valueOf(value)));
            for (RequestParam param : files) {
                File file = (File) param.getValue();
                // A null media type sends the file bytes with no Content-Type. A value that is not
                // a File fails the cast, and request catches that as a RuntimeException.
                multipart.addFormDataPart(param.getName(), file.getName(), RequestBody.create(file, null));
            }
            builder.post(multipart.build());
        } else {
            // Every method other than POST and POSTFILE lands here, DOWNLOAD included. The fields
            // are appended after any query already in the address.
            HttpUrl.Builder query = target.newBuilder();
            fields.forEach((name, value) -> query.addQueryParameter(name, String.valueOf(value)));
            target = query.build();
        }
        // execute blocks the calling thread until the response headers arrive.
        Response response = CLIENT.newCall(builder.url(target).build()).execute();
        // Callers close only responses that open returns, so a failed one must be closed here to
        // free its connection; code() still works after close.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        return response;
    }

    private HttpUrl resolve(String address) {
        HttpUrl absolute = HttpUrl.parse(address);
        if (absolute == null) {
            return HttpUrl.get(config.getHost()).resolve(address);
        }
        if (RequestConfig.portal == null) {
            return absolute;
        }
        HttpUrl portal = HttpUrl.get(RequestConfig.portal);
        return absolute.newBuilder().scheme(portal.scheme()).host(portal.host()).port(portal.port()).build();
    }
}
