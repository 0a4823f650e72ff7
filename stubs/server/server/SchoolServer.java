package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the school's server, which is not here: a small HTTP server on this machine that
 * answers the app's endpoints from its own data (stubs/server/school-data.json), computed from
 * each request. The app reaches it through the serverUrl string resource.
 */
public class SchoolServer {

    public static final int PORT = 8765;

    private final HttpServer http;
    final JSONObject data;

    private SchoolServer(JSONObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on localhost:PORT with a fresh copy of its data file. */
    public static SchoolServer start() throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/school-data.json")), StandardCharsets.UTF_8);
        return new SchoolServer(new JSONObject(text));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()),
                    body.isEmpty() ? new JSONObject() : new JSONObject(body)).toString();
        } catch (Exception e) {
            answer = error(String.valueOf(e.getMessage())).toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    JSONObject answer(String path, Map<String, String> query, JSONObject body) throws Exception {
        switch (path) {
            case "/json/app_content.php":
                JSONObject contents = data.getJSONObject("contents");
                String code = query.get("code");
                if (code == null || !contents.has(code)) return error("unknown content code");
                return new JSONObject().put("result", "OK").put("content", contents.getString(code));
            case "/fcm/get_new_messages.php":
                return newMessages(body);
            case "/fcm/refresh_token.php":
                if (body.optString("TOKEN_ID").isEmpty()) return error("no token");
                data.getJSONObject("tokens").put(body.optString("USER_ID"), new JSONObject()
                        .put("android_id", body.optString("ANDROID_ID")).put("token", body.getString("TOKEN_ID")));
                return new JSONObject().put("result", "ok");
            case "/json/stu_evaluation_general.php":
                return evaluationGeneral(query);
            case "/json/news_detail.php":
                JSONObject news = data.getJSONObject("news").optJSONObject(String.valueOf(query.get("n_id")));
                if (news == null) return error("unknown news item");
                return new JSONObject().put("result", "OK").put("title", news.getString("title")).put("message", news.getString("text"));
            default:
                String name = path.replaceFirst("^/json/(.*)\\.php$", "$1");
                if (data.getJSONObject("reports").has(name)) return report(name, query);
                return error("unknown endpoint " + path);
        }
    }

    /** The student named by bran_id and stu_id, or null. */
    JSONObject student(Map<String, String> query) throws Exception {
        return data.getJSONObject("students").optJSONObject(query.get("bran_id") + "-" + query.get("stu_id"));
    }

    /**
     * A report's rows for the student asked; a report with keys (date, sem_id, month_id) keeps the
     * rows whose leading cells match the request's values, and drops those cells.
     */
    JSONObject report(String name, Map<String, String> query) throws Exception {
        JSONObject report = data.getJSONObject("reports").getJSONObject(name);
        JSONObject student = student(query);
        if (student == null) return error("unknown student");
        JSONArray keys = report.optJSONArray("keys") == null ? new JSONArray() : report.getJSONArray("keys");
        JSONArray stored = student.optJSONArray(name) == null ? new JSONArray() : student.getJSONArray(name);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < stored.length(); i++) {
            JSONArray row = stored.getJSONArray(i);
            boolean match = true;
            for (int k = 0; k < keys.length(); k++) match &= row.getString(k).equals(query.get(keys.getString(k)));
            if (!match) continue;
            JSONArray cells = new JSONArray();
            for (int c = keys.length(); c < row.length(); c++) cells.put(row.get(c));
            rows.put(cells);
        }
        return new JSONObject().put("result", "OK").put("title", report.getString("title") + " - " + student.getString("name"))
                .put("columns", report.getJSONArray("columns")).put("rows", rows);
    }

    /** The stored messages newer than last_message_id addressed to user_id, or to everyone (-1). */
    JSONObject newMessages(JSONObject body) throws Exception {
        if (body.optString("token_id").isEmpty()) return error("no token");
        long last = Long.parseLong(body.optString("last_message_id", "0"));
        JSONArray stored = data.getJSONArray("messages");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject row = stored.getJSONObject(i);
            String receiver = row.getString("M_RECEIVER_ID");
            if (Long.parseLong(row.getString("M_ID")) > last
                    && (receiver.equals(body.optString("user_id")) || receiver.equals("-1"))) rows.put(row);
        }
        return new JSONObject().put("result", "OK").put("data", rows);
    }

    /** The token the server holds for a user, or "". */
    public String tokenOf(String userId) throws Exception {
        JSONObject token = data.getJSONObject("tokens").optJSONObject(userId);
        return token == null ? "" : token.getString("token");
    }

    /** The student's general evaluation, from the number of absences in the student's book. */
    JSONObject evaluationGeneral(Map<String, String> query) throws Exception {
        JSONObject student = student(query);
        if (student == null) return error("unknown student");
        JSONArray absences = student.optJSONArray("abs_book");
        int count = absences == null ? 0 : absences.length();
        JSONObject result = count <= 1 ? new JSONObject().put("text", "ممتاز").put("color", "#2E7D32")
                : count <= 3 ? new JSONObject().put("text", "جيد جداً").put("color", "#F9A825")
                : new JSONObject().put("text", "يحتاج متابعة").put("color", "#C62828");
        return new JSONObject().put("result", result);
    }

    /** What the server holds for a content code, as a test compares it. */
    public String contentOf(String code) throws Exception {
        return data.getJSONObject("contents").getString(code);
    }

    static JSONObject error(String message) {
        return new JSONObject(Map.of("result", "ERROR", "message", message));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
