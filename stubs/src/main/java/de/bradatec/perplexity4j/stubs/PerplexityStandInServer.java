/*
 * Stand-in for the Perplexity API server: an HTTP server on 127.0.0.1 that answers the requests of
 * the library, its tests and its examples on a machine that does not reach the API.
 */
package de.bradatec.perplexity4j.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves POST /chat/completions, and the async jobs: POST /async/chat/completions,
 * GET /async/chat/completions/{id} and GET /async/chat/completions. Every endpoint needs an
 * {@code Authorization: Bearer <key>} header with any non-blank key.
 */
public final class PerplexityStandInServer {

    /**
     * The port that {@link #main} listens on when no port is given.
     */
    public static final int DEFAULT_PORT = 8089;

    private static final String ASYNC_PATH = "/async/chat/completions";

    private final HttpServer server;
    /**
     * The async jobs by id, oldest first. A job holds its public view and the request it runs.
     */
    private final Map<String, Job> jobs = new LinkedHashMap<>();

    private record Job(JSONObject view, JSONObject request) {
    }

    private PerplexityStandInServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the stand-in on 127.0.0.1.
     *
     * @param port the port, or 0 for a free one
     * @return the running stand-in
     * @throws IOException when the port cannot be bound
     */
    public static PerplexityStandInServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PerplexityStandInServer standIn = new PerplexityStandInServer(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    /**
     * Gets the URL to use as the client's base URL.
     *
     * @return the URL, such as http://127.0.0.1:8089
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Stops the stand-in.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * Starts the stand-in and keeps it running.
     *
     * @param args the port as the first argument, else {@value #DEFAULT_PORT}
     * @throws IOException when the port cannot be bound
     */
    public static void main(String[] args) throws IOException {
        PerplexityStandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Perplexity API stand-in listening on " + standIn.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).isBlank()) {
                respondError(exchange, 401, "Missing or invalid API key: send Authorization: Bearer <key>");
                return;
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(method) && "/chat/completions".equals(path)) {
                JSONObject request = readJson(exchange);
                if (request != null) {
                    String rejection = ChatCompletions.rejection(request);
                    if (rejection != null) {
                        respondError(exchange, 400, rejection);
                    } else {
                        respond(exchange, 200, ChatCompletions.complete(request));
                    }
                }
            } else if ("POST".equals(method) && ASYNC_PATH.equals(path)) {
                JSONObject body = readJson(exchange);
                if (body != null && body.optJSONObject("request") == null) {
                    respondError(exchange, 400, "The body must hold the chat completion under \"request\"");
                } else if (body != null) {
                    respond(exchange, 200, createJob(body.getJSONObject("request")));
                }
            } else if ("GET".equals(method) && ASYNC_PATH.equals(path)) {
                listJobs(exchange);
            } else if ("GET".equals(method) && path.startsWith(ASYNC_PATH + "/")) {
                JSONObject view = advanceJob(path.substring(ASYNC_PATH.length() + 1));
                if (view == null) {
                    respondError(exchange, 404, "No async chat completion with this id");
                } else {
                    respond(exchange, 200, view);
                }
            } else {
                respondError(exchange, 404, "No endpoint " + method + " " + path);
            }
        } catch (RuntimeException e) {
            respondError(exchange, 500, "Stand-in failed: " + e);
        }
    }

    /**
     * Reads the body as a JSON object, or answers 400 and returns null.
     */
    private static JSONObject readJson(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            respondError(exchange, 400, "The body is not a JSON object: " + e.getMessage());
            return null;
        }
    }

    private synchronized JSONObject createJob(JSONObject request) {
        JSONObject view = new JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("model", request.optString("model", ""))
                .put("created_at", Instant.now().getEpochSecond())
                .put("status", "CREATED");
        jobs.put(view.getString("id"), new Job(view, request));
        return view;
    }

    /**
     * Moves the job one step, CREATED to IN_PROGRESS to COMPLETED or FAILED, and returns its view,
     * or null for an unknown id.
     */
    private synchronized JSONObject advanceJob(String id) {
        Job job = jobs.get(id);
        if (job == null) {
            return null;
        }
        JSONObject view = job.view();
        long now = Instant.now().getEpochSecond();
        if ("CREATED".equals(view.getString("status"))) {
            view.put("status", "IN_PROGRESS").put("started_at", now);
        } else if ("IN_PROGRESS".equals(view.getString("status"))) {
            String rejection = ChatCompletions.rejection(job.request());
            if (rejection == null) {
                view.put("status", "COMPLETED").put("completed_at", now)
                        .put("response", ChatCompletions.complete(job.request()));
            } else {
                view.put("status", "FAILED").put("failed_at", now).put("error_message", rejection);
            }
        }
        return view;
    }

    /**
     * Answers the jobs newest first, at most limit (default 20) from the job that next_token names.
     */
    private synchronized void listJobs(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        List<Job> newestFirst = new ArrayList<>(jobs.values());
        Collections.reverse(newestFirst);
        int start = 0;
        if (query.containsKey("next_token")) {
            start = newestFirst.indexOf(jobs.get(query.get("next_token")));
            if (start < 0) {
                respondError(exchange, 400, "Unknown next_token");
                return;
            }
        }
        int limit;
        try {
            limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        } catch (NumberFormatException e) {
            limit = 0;
        }
        if (limit <= 0) {
            respondError(exchange, 400, "limit must be a positive number");
            return;
        }
        int end = Math.min(newestFirst.size(), start + limit);
        JSONArray requests = new JSONArray();
        for (Job job : newestFirst.subList(start, end)) {
            JSONObject summary = new JSONObject();
            for (String key : List.of("id", "model", "status", "created_at", "started_at", "completed_at", "failed_at")) {
                summary.putOpt(key, job.view().opt(key));
            }
            requests.put(summary);
        }
        JSONObject page = new JSONObject().put("requests", requests);
        if (end < newestFirst.size()) {
            page.put("next_token", newestFirst.get(end).view().getString("id"));
        }
        respond(exchange, 200, page);
    }

    private static void respondError(HttpExchange exchange, int status, String message) throws IOException {
        respond(exchange, status, new JSONObject().put("error",
                new JSONObject().put("message", message).put("code", status)));
    }

    private static void respond(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
