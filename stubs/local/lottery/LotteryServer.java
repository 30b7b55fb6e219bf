// Stands in for the reward-ad component's lottery server (ServerDomain.LOTTERY) on this machine: each user's weekly ticket, its daily draws and the week's winning numbers are worked out from the requests.
package local.lottery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrl;
import com.zenvitec.lib.endpoint.ServerUrlSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import local.server.LocalServers;

/**
 * A round is an ISO week (its id is year * 100 + week): Monday to Saturday the user draws one
 * number a day (1 to 45, worked out from the user, the round and the day, never the same twice on
 * one ticket), and from Sunday the round's six winning numbers (worked out from the round) are
 * out; a ticket with all six days drawn and at least three of them among the winning numbers wins.
 * The user is the request's Authorization header. GET /api/v1/lottery answers the ticket of the
 * current round; POST /api/v1/lottery/{id}/draw draws today's number, 409 when today can't be
 * drawn. "Today" is the machine's date unless a test sets another.
 */
public class LotteryServer {
    public final HttpServer server;
    /** "draw USER ROUND DATE NUMBER", in the order they came. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> numbers = new ConcurrentHashMap<>();
    private volatile LocalDate today;

    private LotteryServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/lottery", this::handle);
        server.start();
    }

    /** Starts on a free port and points the component's LOTTERY domain here. */
    public static LotteryServer start() throws IOException {
        LotteryServer s = new LotteryServer();
        ServerUrlSettings.set(ServerDomain.LOTTERY, new ServerUrl(s.url()));
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setToday(LocalDate today) {
        this.today = today;
    }

    private LocalDate today() {
        return today != null ? today : LocalDate.now();
    }

    private static long roundOf(LocalDate date) {
        return date.get(IsoFields.WEEK_BASED_YEAR) * 100L + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    private static int number(String seed) {
        return 1 + Math.floorMod(seed.hashCode() * 31 + seed.length(), 45);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String user = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String path = exchange.getRequestURI().getPath();
        LocalDate date = today();
        long round = roundOf(date);
        LocalDate monday = date.with(DayOfWeek.MONDAY);
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.equals("/api/v1/lottery")) {
                LocalServers.reply(exchange, 200, ticket(user, round, monday, date).toString());
            } else if ("POST".equals(exchange.getRequestMethod()) && path.matches("/api/v1/lottery/-?\\d+/draw")) {
                long asked = Long.parseLong(path.split("/")[4]);
                String key = user + " " + round + " " + date;
                if (asked != round || date.getDayOfWeek() == DayOfWeek.SUNDAY || numbers.containsKey(key)) {
                    LocalServers.reply(exchange, 409, "{\"error\":\"today can't be drawn\"}");
                    return;
                }
                List<Integer> taken = drawn(user, round, monday);
                int n = number(key);
                while (taken.contains(n)) {
                    n = n % 45 + 1;
                }
                numbers.put(key, n);
                events.add("draw " + user + " " + round + " " + date + " " + n);
                LocalServers.reply(exchange, 200, ticket(user, round, monday, date).toString());
            } else {
                LocalServers.reply(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private List<Integer> drawn(String user, long round, LocalDate monday) {
        List<Integer> taken = new ArrayList<>();
        for (int day = 0; day < 6; day++) {
            Integer n = numbers.get(user + " " + round + " " + monday.plusDays(day));
            if (n != null) taken.add(n);
        }
        return taken;
    }

    /** Six different numbers from the round alone. */
    public static List<Integer> winningNumbers(long round) {
        List<Integer> winning = new ArrayList<>();
        int n = number("round " + round);
        while (winning.size() < 6) {
            if (!winning.contains(n)) winning.add(n);
            n = (n + 7 * (winning.size() + 1)) % 45 + 1;
        }
        return winning;
    }

    private JSONObject ticket(String user, long round, LocalDate monday, LocalDate date) throws JSONException {
        JSONArray days = new JSONArray();
        for (int day = 0; day < 6; day++) {
            LocalDate d = monday.plusDays(day);
            Integer n = numbers.get(user + " " + round + " " + d);
            days.put(new JSONObject()
                    .put("date", d.toString())
                    .put("number", n == null ? JSONObject.NULL : n)
                    .put("drawable", n == null && d.equals(date)));
        }
        LocalDate resultDate = monday.plusDays(6);
        JSONObject ticket = new JSONObject()
                .put("id", round)
                .put("today", date.toString())
                .put("days", days)
                .put("result_date", resultDate.toString());
        boolean win = false;
        if (!date.isBefore(resultDate)) {
            List<Integer> winning = winningNumbers(round);
            List<Integer> mine = drawn(user, round, monday);
            long matches = mine.stream().filter(winning::contains).count();
            win = mine.size() == 6 && matches >= 3;
            ticket.put("winning_numbers", new JSONArray(winning));
        } else {
            ticket.put("winning_numbers", JSONObject.NULL);
        }
        return ticket.put("win", win);
    }
}
