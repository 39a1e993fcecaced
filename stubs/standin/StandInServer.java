/*
 * Stand-in for the two servers behind the app, neither of which can be had here: the shop's web
 * API that VeropoulosWebAPI describes (token, points, profile, lost card, shops, offers and their
 * images) and the push API that MareraService posts its events to (under /push/api). It listens
 * on 127.0.0.1 and reads its users, shops, offers and images from the data folder beside it.
 *
 * Run: java -cp target/classes:<gson jar> standin.StandInServer PORT [DATA_DIR]
 * Then point the app at it with -Dwebapi.url=http://127.0.0.1:PORT and
 * -Dpushapi.url=http://127.0.0.1:PORT/push/api.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    /** The app reads the token's expiry with DateFormatter.DATE_FORMAT. */
    private static final String EXPIRY_FORMAT = "dd/MM/yyyy HH:mm:ss";
    private static final long TOKEN_LIFETIME_MS = 14L * 24 * 60 * 60 * 1000;

    private final File mDataDir;
    private final Gson mGson = new Gson();
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final JsonArray mShops;
    private final JsonArray mOffers;
    /** Issued token -> [user name, expiry in epoch ms]. */
    private final Map<String, Object[]> mTokens = new ConcurrentHashMap<>();
    private final List<JsonObject> mLostCardRequests = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> mPushEvents = Collections.synchronizedList(new ArrayList<JsonObject>());
    private HttpServer mServer;

    public StandInServer(File dataDir) throws IOException {
        mDataDir = dataDir;
        for (JsonElement user : read("users.json").getAsJsonArray()) {
            mUsers.put(user.getAsJsonObject().get("username").getAsString(), user.getAsJsonObject());
        }
        mShops = read("shops.json").getAsJsonArray();
        mOffers = read("offers.json").getAsJsonArray();
    }

    private JsonElement read(String name) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/standin/data");
        StandInServer server = new StandInServer(dataDir);
        server.start(Integer.parseInt(args[0]));
        System.out.println("Stand-in server on " + server.getBaseUrl());
    }

    /**
     * Listens on 127.0.0.1 at port; 0 takes a free one.
     */
    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The push API's base URL, for the pushapi.url setting. */
    public String getPushBaseUrl() {
        return getBaseUrl() + "/push/api";
    }

    /** A user of the data files, as the server holds it now; changes to it are served. */
    public JsonObject getUser(String username) {
        return mUsers.get(username);
    }

    /** The lost-card requests in arrival order: user name, Card and KeyRing. */
    public List<JsonObject> getLostCardRequests() {
        return new ArrayList<>(mLostCardRequests);
    }

    /** The push events in arrival order, as posted. */
    public List<JsonObject> getPushEvents() {
        return new ArrayList<>(mPushEvents);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("POST".equals(method) && path.equals("/token")) {
                token(exchange);
            } else if ("GET".equals(method) && path.equals("/api/pointsinfo")) {
                JsonObject user = authorizedUser(exchange);
                if (user != null) {
                    JsonObject reply = new JsonObject();
                    reply.add("curpoints", user.get("points"));
                    reply.add("firstName", user.get("firstName"));
                    reply.add("lastName", user.get("lastName"));
                    reply.add("lastUpdated", user.get("lastUpdated"));
                    send(exchange, 200, reply);
                }
            } else if ("GET".equals(method) && path.equals("/api/Account/ViewProfile")) {
                JsonObject user = authorizedUser(exchange);
                if (user != null) {
                    JsonObject reply = new JsonObject();
                    reply.add("Barcode", user.get("barcode"));
                    reply.add("FirstName", user.get("firstName"));
                    reply.add("LastName", user.get("lastName"));
                    send(exchange, 200, reply);
                }
            } else if ("POST".equals(method) && path.equals("/api/Account/LostCard")) {
                JsonObject user = authorizedUser(exchange);
                if (user != null) {
                    Map<String, String> form = form(exchange);
                    JsonObject request = new JsonObject();
                    request.add("username", user.get("username"));
                    request.addProperty("Card", Boolean.parseBoolean(form.get("Card")));
                    request.addProperty("KeyRing", Boolean.parseBoolean(form.get("KeyRing")));
                    mLostCardRequests.add(request);
                    send(exchange, 200, new JsonObject());
                }
            } else if ("GET".equals(method) && path.equals("/api/Club/clubshops")) {
                send(exchange, 200, mShops);
            } else if ("GET".equals(method) && (path.equals("/api/offers") || path.equals("/api/offersNew"))) {
                send(exchange, 200, offers(exchange, path.equals("/api/offersNew")));
            } else if ("GET".equals(method) && path.startsWith("/images/")) {
                image(exchange, path.substring("/images/".length()));
            } else if ("POST".equals(method) && path.equals("/push/api/PushNotificationEventReceiver")) {
                try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    mPushEvents.add(new JsonParser().parse(reader).getAsJsonObject());
                }
                send(exchange, 200, new JsonObject());
            } else {
                send(exchange, 404, error("not_found", path));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error("invalid_request", String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        JsonObject user = mUsers.get(form.get("username"));
        if (!"password".equals(form.get("grant_type"))) {
            send(exchange, 400, error("unsupported_grant_type", form.get("grant_type")));
        } else if (user == null) {
            send(exchange, 400, error("invalid_grant", "UserNotFound"));
        } else if (user.get("locked").getAsBoolean()) {
            send(exchange, 400, error("invalid_grant", "UserLocked"));
        } else if (!user.get("password").getAsString().equals(form.get("password"))) {
            send(exchange, 400, error("invalid_grant", "IncorrectCredentials"));
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            long expiry = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
            mTokens.put(token, new Object[]{user.get("username").getAsString(), expiry});
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            reply.addProperty("token_type", "bearer");
            reply.addProperty("expires", new SimpleDateFormat(EXPIRY_FORMAT).format(new Date(expiry)));
            reply.add("contactId", user.get("contactId"));
            send(exchange, 200, reply);
        }
    }

    /**
     * The user whose live token the Authorization header carries; otherwise answers 401 and
     * gives null.
     */
    private JsonObject authorizedUser(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Object[] token = header != null && header.startsWith("Bearer ") ? mTokens.get(header.substring(7)) : null;
        if (token == null || (Long) token[1] < System.currentTimeMillis()) {
            send(exchange, 401, error("unauthorized", "Authorization has been denied for this request."));
            return null;
        }
        return mUsers.get((String) token[0]);
    }

    private JsonArray offers(HttpExchange exchange, boolean imageOnly) {
        int type = Integer.parseInt(query(exchange).get("type"));
        JsonArray reply = new JsonArray();
        for (JsonElement element : mOffers) {
            JsonObject offer = element.getAsJsonObject();
            if (offer.get("Type").getAsInt() == type) {
                JsonObject product = new JsonObject();
                for (Map.Entry<String, JsonElement> field : offer.entrySet()) {
                    if (!imageOnly && !field.getKey().equals("Image") && !field.getKey().equals("Type")) {
                        product.add(field.getKey(), field.getValue());
                    }
                }
                product.addProperty("ImageUrl", getBaseUrl() + "/images/" + offer.get("Image").getAsString());
                reply.add(product);
            }
        }
        return reply;
    }

    private void image(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(mDataDir, "images"), name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, error("not_found", name));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String error, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("error_description", description);
        return reply;
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = mGson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
