// Stand-in for the fulfillment backend (the REST service FulfillmentService.BackendService talks
// to under /v5). Answers are computed from the catalog in stubs/backend/resources/catalog.json and
// from what the app sent: session tokens of logged-in accounts, download reports and device
// registrations. It can't verify a store receipt with the store, so it refuses every posted purchase
// and records none. The issue folders under stubs/backend/resources/issues are served as they
// lie under /issues/<id>/. Listens on the loopback interface only.
package com.alvavex.svenbenny.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class FulfillmentBackend {
  public static final int DEFAULT_PORT = 8089;

  final HttpServer server;
  final File resources;
  final JsonObject catalog;
  /** Session token of each logged-in account. */
  final Map<String, JsonObject> sessions = new HashMap<>();
  /** Download reports ("issue/mib") and registered devices (device id to push registration id). */
  public final List<String> downloadReports = Collections.synchronizedList(new ArrayList<String>());
  public final Map<String, String> devices = Collections.synchronizedMap(new HashMap<String, String>());
  /** Path and query of every request, in order. */
  public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

  /** Starts serving the given resources folder on the loopback port (0 picks a free one). */
  public static FulfillmentBackend start(File resources, int port) throws IOException {
    return new FulfillmentBackend(resources, port);
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    File resources = new File(args.length > 1 ? args[1] : "stubs/backend/resources");
    FulfillmentBackend backend = start(resources, port);
    System.out.println("Backend stand-in on " + backend.url());
  }

  FulfillmentBackend(File resources, int port) throws IOException {
    this.resources = resources;
    try (Reader in = new InputStreamReader(
        Files.newInputStream(new File(resources, "catalog.json").toPath()), StandardCharsets.UTF_8)) {
      catalog = JsonParser.parseReader(in).getAsJsonObject();
    }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  /** The base URL; the app's service_plus_url has this form. */
  public String url() {
    return "http://127.0.0.1:" + port() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    Map<String, String> query = query(ex.getRequestURI().getRawQuery());
    requests.add(path + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : ""));
    String[] seg = path.substring(1).split("/");
    String method = ex.getRequestMethod();
    try {
      synchronized (this) {
        if (seg[0].equals("v5") && seg.length > 1) {
          api(ex, method, seg, query);
        } else if (seg[0].equals("issues")) {
          issueFile(ex, path.substring(Math.min(path.length(), "/issues/".length())));
        } else if (seg[0].equals("images") && seg.length == 3) {
          image(ex, seg[1] + seg[2]);
        } else if (seg[0].equals("account")) {
          account(ex, method, seg, query);
        } else {
          send(ex, 404, "text/plain", "not found");
        }
      }
    } catch (RuntimeException e) {
      send(ex, 400, "text/plain", String.valueOf(e));
    }
  }

  void api(HttpExchange ex, String method, String[] seg, Map<String, String> query) throws IOException {
    String token = query.containsKey("session_token") ? query.get("session_token") : "";
    String base = "http://" + ex.getRequestHeaders().getFirst("Host");
    String endpoint = seg[1];
    if (method.equals("GET") && endpoint.equals("config")) {
      json(ex, 200, config(base));
    } else if (method.equals("GET") && endpoint.equals("library")) {
      json(ex, 200, library(token, base));
    } else if (method.equals("GET") && endpoint.equals("issues") && seg.length == 3) {
      JsonArray issues = new JsonArray();
      for (String id : seg[2].split(",")) {
        JsonObject issue = find("issues", Long.parseLong(id));
        if (issue != null) {
          issues.add(issue(issue, base));
        }
      }
      json(ex, 200, issues);
    } else if (method.equals("GET") && endpoint.equals("subscription_products") && seg.length == 3) {
      JsonArray subs = new JsonArray();
      for (String id : seg[2].split(",")) {
        JsonObject sub = find("subscriptions", Long.parseLong(id));
        if (sub != null) {
          subs.add(subscription(sub, base));
        }
      }
      json(ex, 200, subs);
    } else if (method.equals("POST") && endpoint.equals("issues") && seg.length == 6
        && seg[5].equals("download_complete")) {
      JsonObject issue = find("issues", Long.parseLong(seg[2]));
      if (issue == null || issue.get("mib_id").getAsInt() != Integer.parseInt(seg[4])) {
        send(ex, 404, "text/plain", "no such issue");
        return;
      }
      downloadReports.add(seg[2] + "/" + seg[4]);
      JsonObject answer = new JsonObject();
      answer.addProperty("downloads", Collections.frequency(downloadReports, seg[2] + "/" + seg[4]));
      json(ex, 200, answer);
    } else if (method.equals("PUT") && endpoint.equals("device")) {
      JsonObject body = body(ex);
      devices.put(body.get("device_id").getAsString(), body.get("registration_id").getAsString());
      JsonObject answer = new JsonObject();
      answer.addProperty("devices", devices.size());
      json(ex, 200, answer);
    } else if (method.equals("POST") && (endpoint.equals("purchases") && seg.length == 2 || endpoint.equals("markets"))) {
      send(ex, 403, "application/json", "{\"error\":\"not verified\"}");
    } else {
      send(ex, 404, "text/plain", "no such endpoint");
    }
  }

  /** The app config, with image and account URLs on this server. */
  JsonObject config(String base) {
    JsonObject config = catalog.getAsJsonObject("config").deepCopy();
    config.addProperty("issue_image_url_template", base + "/images/issue/<id>.png");
    config.addProperty("subscription_image_url_template", base + "/images/subscription/<id>.png");
    config.getAsJsonObject("subscription_api").getAsJsonObject("my_account_view")
        .addProperty("url", base + "/account");
    return config;
  }

  /**
   * The library of a session token: every catalog issue and subscription is available; free issues,
   * the account's entitlements and bought issues are entitled, all issues while a subscription is
   * active; entitlements with an expiry date are listed as expired products with it. Banner images
   * are paths on this server.
   */
  JsonObject library(String token, String base) {
    JsonObject account = sessions.get(token);
    List<Long> entitlements = new ArrayList<>();
    JsonArray expired = new JsonArray();
    JsonArray active = new JsonArray();
    for (JsonElement e : catalog.getAsJsonArray("issues")) {
      if (e.getAsJsonObject().has("free") && e.getAsJsonObject().get("free").getAsBoolean()) {
        entitlements.add(e.getAsJsonObject().get("id").getAsLong());
      }
    }
    if (account != null) {
      for (JsonElement e : account.getAsJsonArray("entitlements")) {
        JsonObject ent = e.getAsJsonObject();
        entitlements.add(ent.get("issue_id").getAsLong());
        if (ent.has("expires_at")) {
          expired.add(ent);
        }
      }
      for (JsonElement e : account.getAsJsonArray("subscriptions")) {
        if (isFuture(e.getAsJsonObject().get("expires_at").getAsString())) {
          active.add(e);
        }
      }
    }
    JsonArray available = ids("issues");
    if (active.size() > 0) {
      for (JsonElement id : available) {
        entitlements.add(id.getAsLong());
      }
    }
    JsonObject library = new JsonObject();
    library.add("entitlements", new Gson().toJsonTree(new ArrayList<>(new java.util.LinkedHashSet<>(entitlements))));
    library.add("available_issues", available);
    library.add("available_subscription_products", ids("subscriptions"));
    library.add("active_subscription_products", active);
    library.add("expired_products", expired);
    JsonArray banners = new JsonArray();
    for (JsonElement e : catalog.getAsJsonArray("banners")) {
      JsonObject banner = e.getAsJsonObject().deepCopy();
      banner.addProperty("image", base + banner.get("image").getAsString());
      banners.add(banner);
    }
    library.add("banners", banners);
    library.add("featured_content", catalog.get("featured_content"));
    library.add("banner_display_time", catalog.get("banner_display_time"));
    return library;
  }

  JsonObject issue(JsonObject issue, String base) {
    JsonObject answer = issue.deepCopy();
    String id = issue.get("id").getAsString();
    JsonArray previews = new JsonArray();
    previews.add(base + "/images/issue/" + id + ".png");
    answer.add("preview_images", previews);
    answer.addProperty("content_url", base + "/issues/" + id + "/");
    answer.remove("free");
    return answer;
  }

  JsonObject subscription(JsonObject sub, String base) {
    JsonObject answer = sub.deepCopy();
    JsonArray images = new JsonArray();
    images.add(base + "/images/subscription/" + sub.get("id").getAsString() + ".png");
    answer.add("secondary_images", images);
    answer.addProperty("available", true);
    answer.remove("months");
    return answer;
  }

  /** A folder answers a listing of its files, "<size> <relative path>" a line; a file itself. */
  void issueFile(HttpExchange ex, String relative) throws IOException {
    File root = new File(resources, "issues").getCanonicalFile();
    File file = new File(root, URLDecoder.decode(relative, "UTF-8")).getCanonicalFile();
    if (!file.toPath().startsWith(root.toPath()) || !file.exists()) {
      send(ex, 404, "text/plain", "not found");
    } else if (file.isDirectory()) {
      StringBuilder listing = new StringBuilder();
      list(file, "", listing);
      send(ex, 200, "text/plain", listing.toString());
    } else {
      send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }
  }

  static void list(File dir, String prefix, StringBuilder out) {
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    java.util.Arrays.sort(files);
    for (File f : files) {
      if (f.isDirectory()) {
        list(f, prefix + f.getName() + "/", out);
      } else {
        out.append(f.length()).append(' ').append(prefix).append(f.getName()).append('\n');
      }
    }
  }

  /** A cover: a small PNG of one colour taken from the name. */
  void image(HttpExchange ex, String name) throws IOException {
    BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
    Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.6f);
    for (int x = 0; x < 60; x++) {
      for (int y = 0; y < 80; y++) {
        image.setRGB(x, y, color.getRGB());
      }
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    send(ex, 200, "image/png", png.toByteArray());
  }

  /**
   * The my account page: a login form without a session; a login leads to the app's login URL
   * with a new session token; with one, the account's email and logout and close links.
   */
  void account(HttpExchange ex, String method, String[] seg, Map<String, String> query) throws IOException {
    if (method.equals("POST") && seg.length == 2 && seg[1].equals("login")) {
      Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      String token = login(form.get("email"), form.get("password"));
      if (token != null) {
        String login = "alvavex://myaccountview/login/" + token;
        send(ex, 200, "text/html", page("<script>location.href='" + login + "';</script><p><a href=\"" + login
            + "\">Continue</a></p>"));
        return;
      }
      send(ex, 200, "text/html", page("<p>Wrong email or password.</p>" + loginForm()));
    } else {
      JsonObject account = sessions.get(query.get("session_token"));
      send(ex, 200, "text/html", page(account == null ? loginForm()
          : "<p>Logged in as " + account.get("email").getAsString() + "</p>"
          + "<p><a href=\"alvavex://myaccountview/logout\">Log out</a></p>"));
    }
  }

  /** A new session token for the catalog account, or null when email and password match none. */
  public synchronized String login(String email, String password) {
    for (JsonElement e : catalog.getAsJsonArray("accounts")) {
      JsonObject account = e.getAsJsonObject();
      if (account.get("email").getAsString().equals(email) && account.get("password").getAsString().equals(password)) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return token;
      }
    }
    return null;
  }

  static String loginForm() {
    return "<form method=\"post\" action=\"/account/login\">"
        + "<p>Email <input name=\"email\"></p><p>Password <input name=\"password\" type=\"password\"></p>"
        + "<p><input type=\"submit\" value=\"Log in\"></p></form>";
  }

  static String page(String body) {
    return "<html><body><h1>My account</h1>" + body
        + "<p><a href=\"alvavex://myaccountview/close\">Close</a></p></body></html>";
  }

  JsonObject find(String list, long id) {
    for (JsonElement e : catalog.getAsJsonArray(list)) {
      if (e.getAsJsonObject().get("id").getAsLong() == id) {
        return e.getAsJsonObject();
      }
    }
    return null;
  }

  JsonArray ids(String list) {
    JsonArray ids = new JsonArray();
    for (JsonElement e : catalog.getAsJsonArray(list)) {
      ids.add(e.getAsJsonObject().get("id"));
    }
    return ids;
  }

  static JsonObject body(HttpExchange ex) throws IOException {
    return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
        .getAsJsonObject();
  }

  static Map<String, String> query(String raw) throws IOException {
    Map<String, String> params = new HashMap<>();
    if (raw != null && !raw.isEmpty()) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return params;
  }

  static SimpleDateFormat utc() {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format;
  }

  static boolean isFuture(String date) {
    try {
      return utc().parse(date).getTime() > System.currentTimeMillis();
    } catch (java.text.ParseException e) {
      return false;
    }
  }

  static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
    send(ex, status, "application/json", body.toString());
  }

  static void send(HttpExchange ex, int status, String type, String body) throws IOException {
    send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
  }

  static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().add("Content-Type", type);
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
}
