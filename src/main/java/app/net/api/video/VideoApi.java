/*
 * Fetches a page of the video list over HttpURLConnection. getVideoList builds the query URL on
 * the caller's thread, then a new thread runs get for the body and parse for the VideoData, and
 * the callback's success or failure carries the outcome. Every failure, whether an HTTP status, an
 * I/O error, a non-zero API code or malformed JSON, becomes a BN_Exception, so the callback has
 * only two paths.
 */
package app.net.api.video;

import android.content.Context;

import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.dewu.dzldx.R;
import com.quateno.bean.VideoBean;
import com.quateno.bean.VideoData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's video API, on the host named by the string resource api_host.
 */
public class VideoApi {

    private static final String LIST_PATH = "/api/video/list";
    /**
     * Applies to both connecting and reading, so a dead host fails each phase after at most ten
     * seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    private VideoApi() {
    }

    /**
     * Requests one page (1-based) of the videos listed for an action and rank type, on a
     * background thread; the page or the failure reaches the callback on the main thread. The
     * last two arguments are taken in the callers' form and not used.
     */
    public static void getVideoList(Context context, String action, String rankType, int page, int pageSize,
                                    HttpCallback<VideoData> callback, boolean unusedFlag, Object unusedTag) {
        String url;
        try {
            // Only action and rankType need encoding, since page and pageSize are ints. For
            // example, action "a", rankType "week", page 2 and pageSize 20 give
            // <api_host>/api/video/list?action=a&rankType=week&page=2&pageSize=20.
            url = context.getString(R.string.api_host) + LIST_PATH + "?action=" + URLEncoder.encode(action, "UTF-8")
                    + "&rankType=" + URLEncoder.encode(rankType, "UTF-8") + "&page=" + page + "&pageSize=" + pageSize;
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
        // One new thread per request, so callers can invoke this from the main thread.
        new Thread(() -> {
            try {
                // success and failure are called from this background thread; HttpCallback then
                // posts them to the main thread.
                callback.success(parse(get(url)));
            } catch (BN_Exception e) {
                callback.failure(e);
            }
        }).start();
    }

    private static String get(String url) throws BN_Exception {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request, so connection failures surface here as
            // IOException.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new BN_Exception(status, "HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            // Code -1 marks a failure that has neither an HTTP status nor an API code.
            throw new BN_Exception(-1, e.toString());
        } finally {
            if (connection != null) {
                // Runs on every path, including when a BN_Exception is thrown.
                connection.disconnect();
            }
        }
    }

    /**
     * {"code":0,"data":{"list":[{"videoId":..,"title":..},..]}}; any other code is the API's error.
     */
    private static VideoData parse(String body) throws BN_Exception {
        try {
            JSONObject json = new JSONObject(body);
            int code = json.getInt("code");
            if (code != 0) {
                // The API's own code and msg pass through. For example, {"code":5,"msg":"x"} fails
                // with code 5 and message "x".
                throw new BN_Exception(code, json.optString("msg"));
            }
            JSONArray list = json.getJSONObject("data").getJSONArray("list");
            List<VideoBean> videos = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject video = list.getJSONObject(i);
                // A missing videoId fails the whole page, while a missing title becomes an empty
                // string.
                videos.add(new VideoBean(video.getString("videoId"), video.optString("title")));
            }
            return new VideoData(videos);
        } catch (JSONException e) {
            // Covers unparsable text, a missing code, data or list, and wrong types, all reported
            // with code -1.
            throw new BN_Exception(-1, "bad answer: " + e.getMessage());
        }
    }
}
