/*
 * Stand-in for the portrait server (an ad-audience service, not rebuilt), on 127.0.0.1: it keeps the
 * tags fed back for each googleAdId; it has nothing to rank brands by, so their tiers stay empty.
 */
package com.ixberia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortraitServer {

    private static final String[] AREAS = {"categories", "interests", "personas"};
    private static final String[] BASICS = {"googleAdId", "locale", "device", "carrier", "mcc", "mnc"};

    private final Map<String, String> partnerSecrets;
    /** googleAdId to area type to its tags, in the order they were added. */
    private final Map<String, Map<String, Set<String>>> records = new HashMap<>();
    private final HttpServer server;
    /** The last request's body. */
    public volatile JSONObject lastRequest;

    /** Starts on a free port, accepting these partner ids and secrets. */
    public PortraitServer(Map<String, String> partnerSecrets) throws IOException {
        this.partnerSecrets = partnerSecrets;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for the ixberia.portrait.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject request = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
        lastRequest = request;
        String adId = request.getString("googleAdId");
        int status = 200;
        String answer = "OK";
        if (!request.optString("partnerSecret").equals(partnerSecrets.get(request.optString("partnerId")))) {
            status = 401;
            answer = "Unknown partner or wrong secret";
        } else if (exchange.getRequestURI().getPath().equals("/clear")) {
            records.remove(adId);
        } else {
            Map<String, Set<String>> record = records.computeIfAbsent(adId, id -> new HashMap<>());
            for (String area : AREAS)
                record.putIfAbsent(area, new LinkedHashSet<>());
            switch (exchange.getRequestURI().getPath()) {
                case "/portrait":
                    answer = portrait(request, record).toString();
                    break;
                case "/feedback":
                    Set<String> tags = record.get(request.optString("areaType"));
                    if (tags == null) {
                        status = 400;
                        answer = "Unknown areaType: " + request.optString("areaType");
                        break;
                    }
                    JSONArray positive = request.getJSONArray("positiveTags");
                    for (int i = 0; i < positive.length(); ++i)
                        tags.add(positive.getString(i));
                    JSONArray negative = request.getJSONArray("negativeTags");
                    for (int i = 0; i < negative.length(); ++i)
                        tags.remove(negative.getString(i));
                    break;
                default:
                    status = 404;
                    answer = "No such path";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject portrait(JSONObject request, Map<String, Set<String>> record) {
        JSONObject basics = new JSONObject();
        for (String key : BASICS)
            basics.put(key, request.opt(key));
        JSONObject brands = new JSONObject().put("strong", new JSONArray()).put("medium", new JSONArray()).put("weak", new JSONArray());
        JSONObject interests = new JSONObject()
                .put("categories", new JSONArray(record.get("categories")))
                .put("interests", new JSONArray(record.get("interests")))
                .put("brands", brands);
        return new JSONObject().put("basics", basics).put("interests", interests).put("personas", new JSONArray(record.get("personas")));
    }
}
