// Stand-in for the game's global high-score server: a plain program for this machine only.
// It answers what app.net.RequestSender sends, reached through the JVM's HTTP proxy settings:
//   java stubs/scoreserver/ScoreServer.java [port]      (default port 8080)
// A long request comes in chunks "?splain&data=<fragment>&seq=<sequence><sub-sequence>", each
// answered "1,<sequence>,<sub-sequence>"; the last (sequence 255) or a single
// "?plain&data=<payload>" is answered with a global rank per personal entry, then a name and a
// score per global entry asked for. It keeps the newly entered entries (mode symbol H) in memory
// and ranks from them.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private static final String CHUNK = "splain&data=";
    private static final String PLAIN = "plain&data=";
    private static final List<String[]> kept = new ArrayList<>();
    private static final Map<Integer, StringBuilder> chunks = new HashMap<>();
    private static int nextSub = 100;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("score server on 127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange exchange) {
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getRawQuery());
        } catch (RuntimeException e) {
            answer = "0,0,0";
        }
        try {
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    static String answer(String query) throws RuntimeException {
        if (query.startsWith(PLAIN)) {
            return scores(decode(query.substring(PLAIN.length())));
        }
        int seqAt = query.lastIndexOf("&seq=");
        String fragment = query.substring(CHUNK.length(), seqAt);
        String digits = query.substring(seqAt + 5);
        // sequence and sub-sequence come with nothing between them; given sub-sequences have 3 digits
        int sub = 0;
        if (digits.length() > 3 && chunks.containsKey(Integer.parseInt(digits.substring(digits.length() - 3)))) {
            sub = Integer.parseInt(digits.substring(digits.length() - 3));
            digits = digits.substring(0, digits.length() - 3);
        } else {
            digits = digits.substring(0, digits.length() - 1);
        }
        int sequence = Integer.parseInt(digits);
        if (sub == 0) {
            sub = nextSub;
            nextSub = nextSub == 999 ? 100 : nextSub + 1;
            chunks.put(sub, new StringBuilder());
        }
        StringBuilder payload = chunks.get(sub).append(fragment);
        if (sequence != 255) {
            return "1," + sequence + "," + sub;
        }
        chunks.remove(sub);
        return scores(decode(payload.toString()));
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    // version, client id, key, phone number, certificate, count, count entries of index, name,
    // score and mode symbol, then how many global entries are wanted
    private static String scores(String payload) {
        String[] field = payload.split(",", -1);
        int count = Integer.parseInt(field[5]);
        int wanted = Integer.parseInt(field[6 + count * 4]);
        List<Integer> personal = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int at = 6 + i * 4;
            personal.add(Integer.parseInt(field[at + 2]));
            if (field[at + 3].equals("H")) {
                kept.add(new String[] { field[at + 1], field[at + 2] });
            }
        }
        kept.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringBuilder out = new StringBuilder();
        for (int score : personal) {
            int rank = 1;
            for (String[] entry : kept) {
                if (Integer.parseInt(entry[1]) > score) {
                    rank++;
                }
            }
            out.append(rank).append(',');
        }
        for (int i = 0; i < wanted; i++) {
            String[] entry = i < kept.size() ? kept.get(i) : new String[] { "-", "0" };
            out.append(entry[0]).append(',').append(entry[1]).append(i + 1 < wanted ? "," : "");
        }
        return out.toString();
    }
}
