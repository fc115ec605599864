package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend servers, which can't be reached here: one HTTP server on port 80
 * of this machine, which Environment.Server.LOCAL names for every host. It answers from
 * catalogue.json and from what callers sent before: the portal pages of cards, the caller's
 * profile, reviews, phone sign-in with a code it prints instead of sending an SMS, the terms texts,
 * and one plain placeholder PNG for every image. Billing answers unpaid unless a test's own call
 * to setPaid says otherwise, and a game's page only names the game and its player. A caller is
 * known by its client_id, and every request but an image or a game page must carry the app's
 * signature.
 */
public class BackendServer {

    public static final int PORT = 80;
    private static final String SECRET = "YOUR_API_SECRET";
    private static BackendServer running;

    private final HttpServer http;
    private final JSONObject catalogue;
    private final byte[] image;
    /** Stars by app id and client id. */
    private final Map<String, Integer> ratings = new ConcurrentHashMap<>();
    /** The code last issued to each phone number. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The phone number each signed-in client id verified. */
    private final Map<String, String> signedIn = new ConcurrentHashMap<>();
    /** Games paid for, by phone number and app id. */
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private volatile String lastCode;

    private BackendServer() throws IOException, JSONException {
        try (InputStream in = BackendServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        BufferedImage placeholder = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = placeholder.getGraphics();
        graphics.setColor(new Color(0x26A69A));
        graphics.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(placeholder, "png", png);
        image = png.toByteArray();
        http = HttpServer.create(new InetSocketAddress(PORT), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server unless it runs already, and returns it. */
    public static synchronized BackendServer start() throws IOException, JSONException {
        if (running == null) {
            running = new BackendServer();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The code last sent by SMS, as a phone would receive it; null before any. */
    public static synchronized String lastCode() {
        return running == null ? null : running.lastCode;
    }

    /** For tests alone: whether the player of this number has paid for the game. */
    public static synchronized void setPaid(String phone, String appId, boolean paid) {
        if (paid) {
            running.paid.add(phone + " " + appId);
        } else {
            running.paid.remove(phone + " " + appId);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        try {
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", image);
            } else if (path.equals("/html5/login.php")) {
                String page = "<html><body><h1>Game " + params.get("aid") + "</h1><p>Player " + params.get("uguid")
                        + " on platform " + params.get("plat") + "</p></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else if (!signed(query, params)) {
                send(exchange, 403, "text/plain", "Bad signature".getBytes(StandardCharsets.UTF_8));
            } else {
                Object answer = answer(path, params, "http://" + exchange.getRequestHeaders().getFirst("Host"));
                if (answer == null) {
                    send(exchange, 404, "text/plain", ("No " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> params, String host) throws JSONException, InterruptedException {
        switch (path) {
            case "/portal/page.php":
                return page(params.getOrDefault("page", ""), params, host);
            case "/portal/getProfile.php":
                return player(params);
            case "/portal/submitReview.php":
                ratings.put(params.get("app_id") + " " + params.get("client_id"), Integer.parseInt(params.get("rating")));
                return new JSONObject().put("status", 1);
            case "/mtAuth3.php":
                return verify(params);
            case "/purchaseAPI.php": {
                // a carrier's billing takes a moment to answer
                Thread.sleep(300);
                String phone = signedIn.get(params.getOrDefault("client_id", ""));
                boolean bought = phone != null && paid.contains(phone + " " + params.get("vitem_app"));
                return new JSONObject().put("status", bought ? 1 : 0).put("next_step", bought ? 0 : 1);
            }
            case "/portal/getTerms.php":
                return catalogue.getString("privacy".equals(params.get("key")) ? "privacy" : "terms");
            default:
                return null;
        }
    }

    private JSONArray page(String name, Map<String, String> params, String host) throws JSONException {
        JSONArray cards = new JSONArray();
        String caller = params.get("client_id");
        JSONArray games = catalogue.getJSONArray("games");
        switch (name) {
            case "airtel_games": {
                JSONArray featured = new JSONArray();
                for (int i = 0; i < games.length(); i++) {
                    JSONObject game = games.getJSONObject(i);
                    if (game.optBoolean("featured")) {
                        featured.put(new JSONObject().put("banner_url", host + "/img/banner-" + game.getString("app_id") + ".png")
                                .put("app_id", game.getString("app_id")).put("name", game.getString("name"))
                                .put("html5url", playUrl(game, host)).put("original_price", game.getString("price")));
                    }
                }
                cards.put(card("ScreenshotViewPagerCard").put("src", featured));
                JSONArray categories = catalogue.getJSONArray("categories");
                JSONArray categoryCards = new JSONArray();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    categoryCards.put(card("Category").put("alias", category.getString("alias"))
                            .put("name", category.getString("name")).put("icon", host + "/img/category-" + category.getString("alias") + ".png"));
                }
                cards.put(card("Header").put("title", "Categories"));
                cards.put(card("RecyclerViewHorizontalCard").put("src", categoryCards));
                for (int i = 0; i < categories.length(); i++) {
                    cards.put(card("TenDPMargin"));
                    cards.put(card("Header").put("title", categories.getJSONObject(i).getString("name")));
                    cards.put(card("RecyclerViewHorizontalCard").put("src", gameCards(categories.getJSONObject(i).getString("alias"), caller, host)));
                }
                break;
            }
            case "airtel_categories":
                cards = gameCards(params.get("alias"), caller, host);
                break;
            case "airtel_game_details":
                for (int i = 0; i < games.length(); i++) {
                    if (games.getJSONObject(i).getString("app_id").equals(params.get("app_id"))) {
                        cards.put(details(games.getJSONObject(i), caller, host));
                    }
                }
                break;
            case "airtel_account": {
                JSONObject player = player(params);
                JSONArray memberships = catalogue.getJSONArray("memberships");
                cards.put(card("Header").put("title", "Memberships"));
                for (int i = 0; i < memberships.length(); i++) {
                    JSONObject membership = memberships.getJSONObject(i);
                    String type = player.getInt("platform_id") != 58 ? "AirtelMembershipInactiveNonAirtel"
                            : player.getJSONArray("memberships").toString().contains('"' + membership.getString("id") + '"')
                            ? "AirtelMembershipActive" : "AirtelMembershipInactive";
                    cards.put(new JSONObject(membership.toString()).put("type", type)
                            .put("icon", host + "/img/membership-" + membership.getString("id") + ".png"));
                }
                break;
            }
            case "airtel_rewards": {
                JSONObject player = player(params);
                cards.put(card("RewardsEarned").put("credits_last_month", player.getString("credits_last_month"))
                        .put("current_balance", player.getString("points_value")).put("expires_on", player.getString("expires_on")));
                cards.put(card("TenDPMargin"));
                JSONObject upgrade = catalogue.getJSONObject("upgrade");
                cards.put(card("UpgradeToUnlockRewards").put("not_installed", upgrade.get("not_installed")).put("installed", upgrade.get("installed")));
                break;
            }
            case "airtel_terms":
                cards.put(card("SimpleText").put("text", catalogue.getString("terms")));
                break;
            case "airtel_privacy_policy":
                cards.put(card("SimpleText").put("text", catalogue.getString("privacy")));
                break;
            default:
                // Any other page is the list of that name: the games of the category it names, or
                // every game.
                cards.put(card("Header").put("title", name));
                JSONArray list = gameCards(name, caller, host);
                cards.put(card("RecyclerViewVerticalCard").put("src", list.length() > 0 ? list : gameCards(null, caller, host)));
        }
        return cards;
    }

    /** The game cards of a category, or of every game for a null category. */
    private JSONArray gameCards(String category, String caller, String host) throws JSONException {
        JSONArray games = catalogue.getJSONArray("games");
        JSONArray cards = new JSONArray();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            if (category == null || category.equals(game.getString("category"))) {
                cards.put(game(card("Game"), game, caller, host).put("icon", host + "/img/icon-" + game.getString("app_id") + ".png"));
            }
        }
        return cards;
    }

    private JSONObject details(JSONObject game, String caller, String host) throws JSONException {
        String appId = game.getString("app_id");
        JSONArray sizes = game.getJSONArray("screenshots");
        JSONArray screenshots = new JSONArray();
        for (int i = 0; i < sizes.length(); i++) {
            screenshots.put(new JSONObject().put("url", host + "/img/screenshot-" + appId + "-" + i + ".png")
                    .put("width", sizes.getJSONArray(i).getInt(0)).put("height", sizes.getJSONArray(i).getInt(1)));
        }
        JSONArray categories = catalogue.getJSONArray("categories");
        String categoryName = "";
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("alias").equals(game.getString("category"))) {
                categoryName = categories.getJSONObject(i).getString("name");
            }
        }
        return game(card("GDPGameCard"), game, caller, host)
                .put("banner", host + "/img/banner-" + appId + ".png")
                .put("category_info", new JSONObject().put("icon", host + "/img/category-" + game.getString("category") + ".png"))
                .put("category_alias", game.getString("category"))
                .put("category_name", categoryName)
                .put("description", game.getString("description"))
                .put("screen_shot", screenshots);
    }

    /** The fields every game card reads; ratings count the catalogue's and the callers'. */
    private JSONObject game(JSONObject card, JSONObject game, String caller, String host) throws JSONException {
        String appId = game.getString("app_id");
        JSONObject counts = new JSONObject(game.getJSONObject("ratings").toString());
        for (Map.Entry<String, Integer> rating : ratings.entrySet()) {
            if (rating.getKey().startsWith(appId + " ")) {
                String stars = rating.getValue().toString();
                counts.put(stars, counts.optInt(stars) + 1);
            }
        }
        Integer own = ratings.get(appId + " " + caller);
        return card.put("id", appId).put("app_id", appId).put("name", game.getString("name"))
                .put("version", game.getString("version")).put("original_price", game.getString("price"))
                .put("html5url", playUrl(game, host)).put("ratings", counts).put("rating", own == null ? "" : own.toString());
    }

    private static String playUrl(JSONObject game, String host) throws JSONException {
        return host + "/games/" + game.getString("app_id") + "/";
    }

    /**
     * Phone sign-in. A number alone gets a new code by SMS, a number with its code signs the
     * caller in as that number's player.
     */
    private JSONObject verify(Map<String, String> params) throws JSONException {
        String phone = params.getOrDefault("phone", "");
        String code = params.get("auth");
        if (phone.length() < 10) {
            return new JSONObject().put("error", "Failed to send message. Please check your phone number.");
        }
        if (code == null) {
            lastCode = String.format("%04d", random.nextInt(10000));
            codes.put(phone, lastCode);
            System.out.println("SMS to " + phone + ": your code is " + lastCode);
            return new JSONObject().put("verified", 0);
        }
        if (!code.equals(codes.get(phone))) {
            return new JSONObject().put("error", "Invalid Token");
        }
        signedIn.put(params.getOrDefault("client_id", ""), phone);
        return player(params);
    }

    /**
     * The caller's profile: the player of the number it signed in with, or a guest on the
     * platform it sends.
     */
    private JSONObject player(Map<String, String> params) throws JSONException {
        String caller = params.getOrDefault("client_id", "");
        String phone = signedIn.get(caller);
        int platform = Integer.parseInt(params.getOrDefault("plat", "64"));
        JSONObject player = new JSONObject(catalogue.getJSONObject("guest").toString()).put("platform_id", platform);
        if (phone != null) {
            JSONObject known = catalogue.getJSONObject("players").optJSONObject(phone);
            if (known != null) {
                player = new JSONObject(known.toString());
            }
            player.put("verified", 1);
        }
        return player.put("guid", "player-" + caller.substring(0, Math.min(12, caller.length())));
    }

    private static JSONObject card(String type) throws JSONException {
        return new JSONObject().put("type", type);
    }

    /** The query before "&verify=" must hash, with the package and the app's secret, to verify. */
    private static boolean signed(String query, Map<String, String> params) {
        int at = query == null ? -1 : query.lastIndexOf("&verify=");
        return at >= 0 && sha1(query.substring(0, at) + params.get("pkg") + SECRET).equals(params.get("verify"));
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    params.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
