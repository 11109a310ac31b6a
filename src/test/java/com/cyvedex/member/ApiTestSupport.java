package com.cyvedex.member;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;

/**
 * Starts the whole program on a random port against the real MariaDB, Redis and RabbitMQ, and calls it over HTTP
 * as a new user would: a cookie jar and the appId header.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestSupport {
    protected static final ObjectMapper JSON = new ObjectMapper();

    @LocalServerPort
    protected int port;

    /** A fresh app id, so that each test sees only its own rows. */
    protected static String newAppId() {
        return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }

    protected Client client(String appId) {
        return new Client(appId);
    }

    protected class Client {
        public final String appId;
        private final HttpClient http;

        Client(String appId) {
            this.appId = appId;
            this.http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        }

        /** GET with query parameters given as name, value, name, value ... */
        public JsonNode get(String path, Object... params) {
            return json(send(HttpRequest.newBuilder(uri(path + "?" + form(params))).GET()));
        }

        /** POST with a form body given as name, value, name, value ... */
        public JsonNode post(String path, Object... params) {
            return json(send(HttpRequest.newBuilder(uri(path))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(form(params)))));
        }

        /** POST with a JSON body. */
        public JsonNode postJson(String path, Object body) {
            try {
                return json(send(HttpRequest.newBuilder(uri(path))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(body)))));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public HttpResponse<byte[]> send(HttpRequest.Builder request) {
            try {
                return http.send(request.header("appId", appId).build(), HttpResponse.BodyHandlers.ofByteArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public URI uri(String path) {
            return URI.create("http://127.0.0.1:" + port + path);
        }

        private JsonNode json(HttpResponse<byte[]> response) {
            try {
                return JSON.readTree(response.body());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(new String(response.body(), StandardCharsets.UTF_8), e);
            }
        }
    }

    protected static String form(Object... params) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(String.valueOf(params[i]), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), StandardCharsets.UTF_8));
        }
        return form.toString();
    }
}
