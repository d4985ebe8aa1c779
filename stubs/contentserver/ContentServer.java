// Stand-in for the app's content server, for tests and the launcher: serves content.json, counts votes, keeps submissions.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer {
    private final JSONObject data;
    private final List<JSONObject> submissions = new ArrayList<>();
    private final List<String> installs = new ArrayList<>();
    private HttpServer server;

    public ContentServer(File dataFile) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("cannot load " + dataFile + ": " + e, e);
        }
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<JSONObject> submissions() {
        return new ArrayList<>(submissions);
    }

    public synchronized List<String> installs() {
        return new ArrayList<>(installs);
    }

    private static class BadRequest extends Exception {
        BadRequest(String msg) { super(msg); }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String route = ex.getRequestMethod().toUpperCase() + " " + path;
            body = route(route, query(ex.getRequestURI().getRawQuery()), ex);
            if (body == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (BadRequest | JSONException | IllegalArgumentException e) {
            status = 400;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String route(String route, Map<String, String> q, HttpExchange ex) throws IOException, BadRequest, JSONException {
        JSONArray cols = data.getJSONArray("collections");
        JSONArray cats = data.getJSONArray("categories");
        String since = q.containsKey("since") ? q.get("since") : "";
        switch (route) {
            case "GET /settings":
                return data.getJSONObject("settings").toString();
            case "GET /data": {
                String max = "";
                JSONArray newer = new JSONArray();
                for (int i = 0; i < cols.length(); i++) {
                    JSONObject c = cols.getJSONObject(i);
                    String upd = c.optString("updated");
                    if (upd.compareTo(max) > 0) max = upd;
                    if (upd.compareTo(since) > 0) newer.put(c);
                }
                return new JSONObject().put("update_date_time", max).put("categories", cats).put("collections", newer).toString();
            }
            case "GET /update": {
                int n = 0;
                for (int i = 0; i < cols.length(); i++) {
                    if (cols.getJSONObject(i).optString("updated").compareTo(since) > 0) n++;
                }
                return new JSONObject().put("new_content_count", n).toString();
            }
            case "GET /votes": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < cols.length(); i++) {
                    JSONObject c = cols.getJSONObject(i);
                    out.put(new JSONObject().put("_id", c.get("_id"))
                            .put("total_up_vote", c.optInt("total_up_vote"))
                            .put("total_down_vote", c.optInt("total_down_vote")));
                }
                return out.toString();
            }
            case "GET /sortweights": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < cats.length(); i++) {
                    JSONObject c = cats.getJSONObject(i);
                    out.put(new JSONObject().put("_id", c.get("_id")).put("sort_weight", c.optInt("sort_weight")));
                }
                return out.toString();
            }
            case "POST /install":
                installs.add(jsonBody(ex).optString("uid"));
                return "{\"status\":\"ok\"}";
            case "POST /vote": {
                JSONObject b = jsonBody(ex);
                JSONObject row = findCollection(cols, b.optString("item_id"));
                String key = "true".equals(b.optString("vote")) ? "total_up_vote" : "total_down_vote";
                row.put(key, row.optInt(key) + 1);
                return new JSONObject().put("status", "ok").put("total_up_vote", row.optInt("total_up_vote")).toString();
            }
            case "POST /submit": {
                JSONObject b = jsonBody(ex);
                if (b.optString("content").trim().isEmpty()) throw new BadRequest("empty content");
                submissions.add(b);
                return "{\"status\":\"ok\"}";
            }
            default:
                return null;
        }
    }

    private static JSONObject findCollection(JSONArray cols, String itemId) throws BadRequest, JSONException {
        for (int i = 0; i < cols.length(); i++) {
            JSONObject c = cols.getJSONObject(i);
            if (String.valueOf(c.optLong("_id")).equals(itemId.trim())) {
                return c;
            }
        }
        throw new BadRequest("unknown item " + itemId);
    }

    private static JSONObject jsonBody(HttpExchange ex) throws IOException, BadRequest {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        try {
            return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new BadRequest("body is not a JSON object");
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer s = new ContentServer(new File("stubs/contentserver/content.json"));
        s.start(port);
        System.out.println(s.baseUrl());
    }
}
