/*
 * Stand-in for the app's API server (the hosts in HttpUrls), run on this machine; the app reaches it through
 * the JVM's http.proxyHost and http.proxyPort. It answers /cms/get_cms_config_by_ids with the configs whose
 * id is among the "ids" asked for, read from a JSON data file on each request, and serves the
 * files beside that data file under /ads/.
 * Run: java -cp <classes and Gson> apiserver.ApiServer [port, default 8088] [data file, default stubs/apiserver/ads.json]
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ApiServer {
    public static HttpServer start(int port, final File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/cms/get_cms_config_by_ids", exchange -> {
            List<String> ids = queryValues(exchange, "ids");
            JsonArray data = new JsonArray();
            String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            for (JsonElement config : JsonParser.parseString(json).getAsJsonArray()) {
                if (ids.contains(config.getAsJsonObject().get("id").getAsString())) {
                    data.add(config);
                }
            }
            JsonObject reply = new JsonObject();
            if (data.size() > 0) {
                reply.addProperty("code", "0");
                reply.add("data", data);
            } else {
                reply.addProperty("code", "1");
                reply.addProperty("reason", "no config for ids " + ids);
            }
            send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/ads/", exchange -> {
            File file = new File(dataFile.getAbsoluteFile().getParentFile(), new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static List<String> queryValues(HttpExchange exchange, String name) {
        List<String> values = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].equals(name)) {
                for (String value : URLDecoder.decode(parts[1], StandardCharsets.UTF_8).split(",")) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/apiserver/ads.json");
        start(port, dataFile);
        System.out.println("API server stand-in on port " + port + ", data " + dataFile);
    }
}
