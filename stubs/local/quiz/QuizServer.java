// Stand-in for the reward event's quiz server (the calls of quizapi.QuizApi), on this machine, state in memory.
package local.quiz;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import local.server.LocalServers;

/**
 * Serves /sdk/app, /sdk/draw/fetch_reset, /sdk/quizzes, /api/quizzes/..., /api/draw/ and
 * /api/reviews, each answer computed from the request and the state: app info, tickets granted per
 * user, quizzes with their entries and winners, and reviews. Every request must carry the signing
 * headers W_BUNDLE, W_TIMESTAMP and a SHA-256 W_TOKEN; the token is taken as it comes (the app's
 * certificate is not known here).
 */
public class QuizServer {

    public static class Goods {
        public String _id, goodsId, goodsType = "GIFT", goodsName, goodsImg, desc;
        public long price;
    }

    public static class Prize {
        public Integer rank;
        public int limit;
        public Goods goods;
    }

    public static class Quiz {
        public String _id, title, progress, totalDrawCount = "0";
        public long startDate, endDate, resultDate;
        public Integer lockCount;
        public ArrayList<Prize> prizeList = new ArrayList<>();
        transient List<String[]> entries = new ArrayList<>();        // {deviceId, phone, nickname}
        transient List<List<String[]>> winners = new ArrayList<>();  // per prize: {phone, nickname}
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    public final Map<String, String> properties = new LinkedHashMap<>();
    public final List<String> allowRegions = new ArrayList<>();
    private final Map<String, Integer> tickets = new HashMap<>();
    private final Map<String, Quiz> quizzes = new LinkedHashMap<>();
    private final List<String[]> reviews = new ArrayList<>();         // {quizId, phone, message, updatedAt}

    private QuizServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        allowRegions.add("KR");
        properties.put("EVENT_ENABLED", "1");
        properties.put("WINNER_NOTI_ENABLED", "1");
        properties.put("AUTO_POINT_DURATION", "3600");
        properties.put("AUTO_POINT_UNIT", "1");
        properties.put("COUPANG_AD_DURATION", "600");
        properties.put("EVENT_TITLE_TEXT", "매일 응모 이벤트");
        properties.put("INIT_GUIDE_TEXT", "무료 응모권으로\\n경품에 응모하세요!");
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static QuizServer start(int port) throws IOException {
        QuizServer server = new QuizServer(port);
        server.http.start();
        server.properties.put("PRIVACY_TERMS_LINK", server.url() + "/terms");
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Quiz addQuiz(String id, String title, String progress, long startDate, long endDate,
                                     long resultDate, int lockCount, String... prizeNames) {
        Quiz quiz = new Quiz();
        quiz._id = id;
        quiz.title = title;
        quiz.progress = progress;
        quiz.startDate = startDate;
        quiz.endDate = endDate;
        quiz.resultDate = resultDate;
        quiz.lockCount = lockCount;
        for (int i = 0; i < prizeNames.length; i++) {
            Prize prize = new Prize();
            prize.rank = i + 1;
            prize.limit = i + 1;
            prize.goods = new Goods();
            prize.goods._id = prize.goods.goodsId = id + "-g" + (i + 1);
            prize.goods.goodsName = prizeNames[i];
            prize.goods.goodsImg = url() + "/img/" + prize.goods.goodsId + ".png";
            prize.goods.desc = prizeNames[i] + " (" + (i + 1) + "등 경품)";
            prize.goods.price = 10000L * (prizeNames.length - i);
            quiz.prizeList.add(prize);
            quiz.winners.add(new ArrayList<>());
        }
        quizzes.put(id, quiz);
        return quiz;
    }

    /** Tickets the user earned elsewhere; the app collects them through fetch_reset. */
    public synchronized void grantTickets(String userId, int count) {
        tickets.merge(userId, count, Integer::sum);
    }

    /** Entries as the app would make them. */
    public synchronized void enter(String quizId, String deviceId, String phone, String nickname) {
        Quiz quiz = quizzes.get(quizId);
        quiz.entries.add(new String[]{deviceId, phone, nickname});
        quiz.totalDrawCount = String.valueOf(quiz.entries.size());
    }

    /** Ends a quiz: the first distinct entrants win, prize by prize in rank order. */
    public synchronized void finish(String quizId) {
        Quiz quiz = quizzes.get(quizId);
        quiz.progress = "FINISH";
        List<String> drawn = new ArrayList<>();
        for (int p = 0; p < quiz.prizeList.size(); p++) {
            List<String[]> group = quiz.winners.get(p);
            group.clear();
            for (String[] entry : quiz.entries) {
                if (group.size() >= quiz.prizeList.get(p).limit)
                    break;
                if (!drawn.contains(entry[1])) {
                    drawn.add(entry[1]);
                    group.add(new String[]{entry[1], entry[2]});
                }
            }
        }
    }

    public synchronized void addReview(String quizId, String phone, String message) {
        reviews.add(new String[]{quizId, phone, message,
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date())});
    }

    /** Two quizzes: one open, one finished with its winners and a review. */
    public synchronized void seedDemo() {
        long now = System.currentTimeMillis(), day = 86400000L;
        addQuiz("quiz-open", "오늘의 퀴즈 이벤트", "OPEN", now - day, now + 6 * day, now + 7 * day, 1, "커피 쿠폰", "편의점 상품권");
        addQuiz("quiz-done", "지난주 퀴즈 이벤트", "WAIT", now - 9 * day, now - 2 * day, now - day, 1, "치킨 세트");
        enter("quiz-done", "device-a", "01012345678", "행운이");
        enter("quiz-done", "device-b", "01098765432", "퀴즈왕");
        finish("quiz-done");
        addReview("quiz-done", "01012345678", "치킨 잘 받았어요!");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = LocalServers.query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) {
                sendImage(exchange, path);
                return;
            }
            if (path.equals("/terms")) {   // the terms page the entry form links to, opened in a browser
                byte[] page = ("<html><body><h3>" + properties.get("EVENT_TITLE_TEXT") + "</h3><p>개인정보 수집 및 이용 안내"
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
                return;
            }
            if (!isSigned(exchange)) {
                status = 401;
                reply = code("401");
            } else {
                synchronized (this) {
                    reply = route(exchange, path, query);
                }
                if (reply == null) {
                    status = 404;
                    reply = code("404");
                } else if (reply instanceof JsonObject && ((JsonObject) reply).has("code")
                        && !"200".equals(((JsonObject) reply).get("code").getAsString())) {
                    status = Integer.parseInt(((JsonObject) reply).get("code").getAsString());
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = code("400");
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isSigned(HttpExchange exchange) {
        String bundle = exchange.getRequestHeaders().getFirst("W_BUNDLE");
        String time = exchange.getRequestHeaders().getFirst("W_TIMESTAMP");
        String token = exchange.getRequestHeaders().getFirst("W_TOKEN");
        return bundle != null && !bundle.isEmpty() && time != null && time.matches("\\d+")
                && token != null && token.matches("[0-9A-F]{64}");
    }

    private Object route(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String method = exchange.getRequestMethod();
        String[] part = path.replaceAll("/+$", "").split("/");
        if (path.equals("/sdk/app"))
            return appInfo(exchange.getRequestHeaders().getFirst("W_BUNDLE"));
        if (path.equals("/sdk/draw/fetch_reset") && method.equals("POST")) {
            String userId = readBody(exchange).get("userId").getAsString();
            Integer count = tickets.remove(userId);
            JsonObject reply = code("200");
            reply.addProperty("count", count == null ? 0 : count);
            return reply;
        }
        if (path.equals("/sdk/quizzes")) {
            List<String> progress = Arrays.asList(query.getOrDefault("progress", "").split(","));   // "WAIT,FINISH" asks for both
            List<Quiz> list = new ArrayList<>();
            for (Quiz quiz : quizzes.values())
                if (progress.contains(quiz.progress))
                    list.add(quiz);
            return page(list, query, query.get("deviceId"));
        }
        if (part.length == 5 && path.startsWith("/api/quizzes/winner/")) {
            List<Quiz> list = new ArrayList<>();
            for (Quiz quiz : quizzes.values())
                if (rankOf(quiz, part[4]) >= 0)
                    list.add(quiz);
            return page(list, query, null);
        }
        if (part.length >= 4 && part[1].equals("api") && part[2].equals("quizzes")) {
            Quiz quiz = quizzes.get(part[3]);
            if (quiz == null)
                return null;
            if (part.length == 4)
                return detail(quiz, query.get("deviceId"));
            if (part.length == 5 && part[4].equals("result"))
                return result(quiz);
            if (part.length == 6 && part[4].equals("winners")) {
                JsonObject reply = new JsonObject();
                reply.addProperty("rank", rankOf(quiz, part[5]));
                reply.addProperty("phone", part[5]);
                return reply;
            }
            return null;
        }
        if (path.startsWith("/api/draw") && method.equals("POST"))
            return draw(readBody(exchange));
        if (path.equals("/api/reviews")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] review : reviews) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("quizId", review[0]);
                item.put("quizTitle", quizzes.get(review[0]).title);
                item.put("message", review[2]);
                item.put("updatedAt", review[3]);
                list.add(item);
            }
            return contents(list);
        }
        return null;
    }

    private JsonObject appInfo(String bundle) {
        JsonObject reply = code("200");
        reply.addProperty("description", "KR");
        reply.addProperty("_id", "app-" + Integer.toHexString(bundle.hashCode()));
        reply.addProperty("name", bundle);
        reply.add("allowRegions", gson.toJsonTree(allowRegions));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> property : properties.entrySet()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("key", property.getKey());
            item.put("value", property.getValue());
            list.add(item);
        }
        reply.add("properties", gson.toJsonTree(list));
        return reply;
    }

    private Map<String, Object> detail(Quiz quiz, String deviceId) {
        int count = 0;
        for (String[] entry : quiz.entries)
            if (entry[0].equals(deviceId))
                count++;
        Map<String, Object> device = new HashMap<>();
        device.put("deviceDrawCount", count);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("quizDetail", quiz);
        item.put("deviceInfo", device);
        return item;
    }

    private Map<String, Object> page(List<Quiz> list, Map<String, String> query, String deviceId) {
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("size", "20")));
        List<Object> items = new ArrayList<>();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++)
            items.add(detail(list.get(i), deviceId));
        Map<String, Object> reply = contents(items);
        reply.put("totalPages", (list.size() + size - 1) / size);
        return reply;
    }

    private Map<String, Object> result(Quiz quiz) {
        List<Object> groups = new ArrayList<>();
        for (List<String[]> group : quiz.winners) {
            List<Map<String, Object>> winners = new ArrayList<>();
            for (String[] winner : group) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("nickname", winner[1]);
                item.put("phone", winner[0].substring(0, 3) + "****" + winner[0].substring(7));
                item.put("review", reviewOf(quiz._id, winner[0]));
                item.put("badnick", false);
                winners.add(item);
            }
            groups.add(contents(winners));
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("winnerList", groups);
        return reply;
    }

    private Object draw(JsonObject request) {
        Quiz quiz = quizzes.get(request.get("quizId").getAsString());
        String phone = request.get("phone").getAsString();
        String nickname = request.get("nickname").getAsString();
        String deviceId = request.has("deviceId") ? request.get("deviceId").getAsString() : "";
        if (quiz == null || !"OPEN".equals(quiz.progress) || !phone.matches("\\d{11}") || nickname.length() < 2)
            return code("400");
        enter(quiz._id, deviceId, phone, nickname);
        JsonObject reply = new JsonObject();
        int count = 0;
        for (String[] entry : quiz.entries)
            if (entry[0].equals(deviceId))
                count++;
        reply.addProperty("deviceDrawCount", count);
        return reply;
    }

    private int rankOf(Quiz quiz, String phone) {
        for (int p = 0; p < quiz.winners.size(); p++)
            for (String[] winner : quiz.winners.get(p))
                if (winner[0].equals(phone))
                    return p;
        return -1;
    }

    private String reviewOf(String quizId, String phone) {
        for (String[] review : reviews)
            if (review[0].equals(quizId) && review[1].equals(phone))
                return review[2];
        return null;
    }

    private static Map<String, Object> contents(List<?> list) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("contents", list);
        return reply;
    }

    private static JsonObject code(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** A plain square in a colour taken from the goods id, for the goods pictures. */
    private static void sendImage(HttpExchange exchange, String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** Runs the server alone: QuizServer [port], with the demo quizzes. */
    public static void main(String[] args) throws IOException {
        QuizServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.seedDemo();
        System.out.println("quiz server: " + server.url());
    }
}
