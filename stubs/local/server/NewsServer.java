// Stands in for the app's news server: the news lists (GET /api/news/pick, /api/news/latest) and the article pages they link to.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Builds headlines from the requested category and the current hour. Each item's link and image
 * point back at this server, so the app can open them.
 */
public class NewsServer implements HttpHandler {
    public static final String[] CATEGORIES = {"News", "Sports", "Entertainment"};
    private static final String[][] TOPICS = {
            {"국회 예산안 처리", "수도권 교통 대책", "금리 동결 발표", "신규 일자리 통계", "해외 순방 일정"},
            {"프로야구 개막전", "축구 대표팀 명단", "마라톤 대회 결과", "농구 결승전", "배구 리그 순위"},
            {"새 드라마 첫 방송", "영화 관객 수 기록", "콘서트 일정 공개", "시상식 수상자", "예능 프로그램 개편"}};

    /** Items per category in the pick list; the latest list always has five. */
    public volatile int pickCount = 4;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        long slot = System.currentTimeMillis() / (3600 * 1000L);
        if (path.startsWith("/news/article/")) {
            int id = Integer.parseInt(path.substring("/news/article/".length()).replaceAll("\\D", "0"));
            String title = title(id / 100, id % 100, slot);
            LocalServers.reply(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>" + CATEGORIES[(id / 100) % CATEGORIES.length]
                    + " 기사 " + id + "</p></body></html>");
            return;
        }
        if (path.startsWith("/news/image/")) {
            LocalServers.reply(ex, 200, "image/png", LocalServers.png(path.hashCode()));
            return;
        }
        Map<String, String> q = LocalServers.query(ex.getRequestURI().getRawQuery());
        String category = q.get("category");
        int count = path.endsWith("/latest") ? 5 : pickCount;
        StringBuilder items = new StringBuilder();
        for (int c = 0; c < CATEGORIES.length; c++) {
            if (category != null && !category.equals("all") && !category.equals(CATEGORIES[c])) continue;
            for (int i = 0; i < count; i++) {
                int id = c * 100 + i;
                if (items.length() > 0) items.append(',');
                items.append("{\"title\":\"").append(title(c, i, slot)).append("\",\"category\":\"").append(CATEGORIES[c])
                        .append("\",\"link\":\"").append(base).append("/news/article/").append(id)
                        .append("\",\"image\":\"").append(base).append("/news/image/").append(id).append(".png")
                        .append("\",\"author\":\"").append(CATEGORIES[c]).append(" desk\"}");
            }
        }
        LocalServers.reply(ex, 200, "{\"title\":\"" + (path.endsWith("/latest") ? "최신 뉴스" : "추천 뉴스") + "\",\"items\":[" + items + "]}");
    }

    /** The topics rotate with the hour; every fourth news item is a disclosure notice. */
    static String title(int category, int i, long slot) {
        String[] topics = TOPICS[category % TOPICS.length];
        String topic = topics[(int) ((i + slot) % topics.length)];
        String prefix = category == 0 && i % 4 == 3 ? "[공시] " : "";
        return prefix + topic + " (" + (slot % 24) + "시)";
    }
}
