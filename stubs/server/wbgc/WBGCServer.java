/*
 * Stand-in for the game's leaderboard server (the one com.ellavia.parsers.WBGCParser talks to), which
 * can't be had here. It serves on loopback the GET endpoints that the client calls, keeps its players and
 * their best scores in memory, and answers in the XML form that the client's SAX handler reads.
 *
 * Run on its own:  java stubs/server/wbgc/WBGCServer.java [port]   (port 8089 by default, as in wbgcLink)
 */
package wbgc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WBGCServer {

    public static final int PORT = 8089;
    // rows listed at the top of a leaderboard
    private static final int TOP = 10;

    private final Map<String, String> names = new HashMap<>();
    private final Map<String, String> facebookIds = new HashMap<>();
    // identityID and disciplineID -> player id -> best score
    private final Map<String, Map<String, Integer>> scores = new HashMap<>();
    private final int port;
    private HttpServer server;

    public WBGCServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        new WBGCServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
    }

    /** serves until stopped; what it holds stays over a stop and a new start */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer = answer(path.substring(path.lastIndexOf('/') + 1), query);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String script, Map<String, String> query) {
        String player = query.getOrDefault("playerID", "0");
        String board = query.get("identityID") + "/" + query.get("disciplineID");
        switch (script) {
            case "registerMain.php":
                return register(player, query.getOrDefault("faceID", ""), query.getOrDefault("userName", ""));
            case "changeUsernameMain.php":
                if (!names.containsKey(player) || query.getOrDefault("userName", "").isEmpty()) {
                    return "<message status=\"NO\"/>";
                }
                names.put(player, query.get("userName"));
                return "<message status=\"YES\">" + user(player) + "</message>";
            case "submitMain.php":
            case "submitAndGetRankMain.php":
                if (!names.containsKey(player)) {
                    return "<message status=\"NO\"/>";
                }
                Map<String, Integer> best = scores.computeIfAbsent(board, key -> new HashMap<>());
                int score = Integer.parseInt(query.get("score"));
                if ("YES".equals(query.get("save")) || score > best.getOrDefault(player, Integer.MIN_VALUE)) {
                    best.put(player, score);
                }
                return script.equals("submitMain.php") ? "<message status=\"YES\"/>"
                        : "<message status=\"YES\" rank=\"" + (ranking(board).indexOf(player) + 1) + "\"/>";
            case "getScoreNEWSystemMain.php":
            case "getScoreOLDSystemMain.php":
                if (!names.containsKey(player)) {
                    return "<message status=\"NO\"/>";
                }
                return scores(board, player, script.startsWith("getScoreNEW"));
            default:
                return "";
        }
    }

    private String register(String player, String faceID, String userName) {
        for (Map.Entry<String, String> linked : facebookIds.entrySet()) {
            if (!faceID.isEmpty() && linked.getValue().equals(faceID)) {
                return "<message status=\"YES\">" + user(linked.getKey()) + "</message>";
            }
        }
        if (!names.containsKey(player)) {
            player = String.valueOf(names.size() + 1);
            names.put(player, userName.isEmpty() ? "Guest" + player : userName);
        } else if (!userName.isEmpty()) {
            names.put(player, userName);
        }
        if (!faceID.isEmpty()) {
            facebookIds.put(player, faceID);
        }
        return "<message status=\"YES\">" + user(player) + "</message>";
    }

    /**
     * the asking player's row first, then the top rows; in the new system a row of rank -2 marks the gap to
     * the player's own row when he stands below them
     */
    private String scores(String board, String player, boolean newSystem) {
        List<String> ranking = ranking(board);
        Map<String, Integer> best = scores.getOrDefault(board, new HashMap<>());
        int rank = ranking.indexOf(player) + 1;
        StringBuilder xml = new StringBuilder("<message status=\"YES\">");
        xml.append("<scoreUser name=\"").append(escape(names.get(player))).append("\" score=\"")
                .append(best.getOrDefault(player, 0)).append("\" rank=\"").append(rank > 0 ? rank : -1).append("\"/>");
        for (int i = 0; i < Math.min(TOP, ranking.size()); i++) {
            xml.append(row(ranking.get(i), best.get(ranking.get(i)), i + 1));
        }
        if (newSystem && rank > TOP) {
            if (rank > TOP + 1) {
                xml.append("<score pid=\"-2\" name=\"\" score=\"\" rank=\"-2\"/>");
            }
            xml.append(row(player, best.get(player), rank));
        }
        return xml.append("</message>").toString();
    }

    private List<String> ranking(String board) {
        Map<String, Integer> best = scores.getOrDefault(board, new HashMap<>());
        List<String> ranking = new ArrayList<>(best.keySet());
        ranking.sort((a, b) -> best.get(b) - best.get(a));
        return ranking;
    }

    private String row(String player, int score, int rank) {
        return "<score pid=\"" + player + "\" name=\"" + escape(names.get(player)) + "\" score=\"" + score
                + "\" rank=\"" + rank + "\"/>";
    }

    private String user(String player) {
        return "<user id=\"" + player + "\" name=\"" + escape(names.get(player)) + "\"/>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
