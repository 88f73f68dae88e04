/*
 * Checks RequestSender against an in-process HTTP server that the JVM proxy properties route every
 * request to. The test class itself is the ResponseListener, and its result field records how each
 * send ended. Long requests are checked chunk by chunk, short requests as a single plain query,
 * and refused chunks and short final answers must surface as the matching error codes.
 */
package app.net;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class RequestSenderTest implements ResponseListener {
    private final List<String> queries = new ArrayList<>();
    private String finalAnswer = "";
    private String chunkAnswer = null;
    private HttpServer server;
    /**
     * The field is volatile because the sender's thread writes it while the test thread polls it.
     */
    private volatile String result;

    public void onComplete(String message) {
        result = "complete";
    }

    public void onError(int code) {
        result = "error " + code;
    }

    /** A server on this machine that records each query and answers chunks in order. */
    private void serve() throws Exception {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            queries.add(query);
            String seq = query.substring(query.lastIndexOf("&seq=") + 5);
            // A query without a seq, or the last chunk (seq starting 255), gets the final answer.
            // Every other chunk gets chunkAnswer if one is set. Otherwise it gets "1,", its chunk
            // number without the last digit, and ",7": seq "00" is answered "1,0,7".
            String answer = !query.contains("&seq=") || seq.startsWith("255") ? finalAnswer
                    : chunkAnswer != null ? chunkAnswer : "1," + seq.substring(0, seq.length() - 1) + ",7";
            byte[] body = answer.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // These are JVM-wide properties, so any HTTP connection the sender opens goes through this
        // server whatever host its URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The personal chain holds NEW at rank 2, between ANN and BOB. The wait gives up after 10
     * seconds, which leaves result null for the asserts to catch.
     */
    private RecordChain[] send(int maxUrlLength) throws Exception {
        RecordChain personal = new RecordChain(new String[] { "ANN", "BOB", "CY" }, new int[] { 500, 300, 100 });
        personal.insertShifting("NEW", 400);
        RecordChain global = new RecordChain(new String[] { "-" }, new int[] { 0, 0 });
        // sent at once, before the queue's new thread waits for it
        RequestSender sender = new RequestSender(521, "KEY.1", maxUrlLength);
        sender.send(null, personal, global, this);
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return new RecordChain[] { personal, global };
    }

    @Test
    public void longRequestGoesInChunksAndTheAnswerFillsBothChains() throws Exception {
        finalAnswer = "3,7,9,TOP,9000,NEXT,8000";
        serve();
        RecordChain[] chains = send(60);
        assertEquals("complete", result);

        String payload = "";
        for (int i = 0; i < queries.size(); i++) {
            String q = queries.get(i);
            assertTrue(q, q.startsWith("splain&data="));
            String seq = q.substring(q.lastIndexOf("&seq=") + 5);
            // Chunks are numbered from 0 and the last one carries 255. Every seq after the first
            // ends in the 7 from the previous answer.
            String expected = i == queries.size() - 1 ? "255" : "" + i;
            assertEquals(expected + (i == 0 ? "0" : "7"), seq);
            String fragment = q.substring("splain&data=".length(), q.lastIndexOf("&seq="));
            // The length limit applies to the URL without the "&seq=" suffix and its value.
            assertTrue(("http://scores.example/?" + q).length() <= 60 + 5 + seq.length());
            // Decoding throws on a broken percent escape, so each fragment must decode on its own.
            URLDecoder.decode(fragment, "UTF-8"); // no escape is cut between two chunks
            payload += fragment;
        }
        // A 60-character limit has to split this payload into more than two requests.
        assertTrue(queries.size() > 2);
        assertEquals("0.3,521,KEY.1,0,0,3,1,ANN,500,M,2,NEW,400,H,3,BOB,300,M,2", URLDecoder.decode(payload, "UTF-8"));

        // ranks for the personal entries, sent entries no longer new; then the global entries
        assertEquals(3, chains[0].nodeAt(0).index);
        assertEquals(7, chains[0].nodeAt(1).index);
        assertEquals(RecordChain.MODE_LOW, chains[0].nodeAt(1).mode);
        assertEquals("TOP", new String(chains[1].nodeAt(0).data));
        assertEquals(8000, chains[1].nodeAt(1).value);
        assertEquals(2, chains[1].nodeAt(1).index);
    }

    @Test
    public void shortRequestGoesWholeAsPlainData() throws Exception {
        finalAnswer = "3,7,9,TOP,9000,NEXT,8000";
        serve();
        send(1000);
        assertEquals("complete", result);
        assertEquals(1, queries.size());
        String q = queries.get(0);
        assertTrue(q, q.startsWith("plain&data="));
        assertEquals("0.3,521,KEY.1,0,0,3,1,ANN,500,M,2,NEW,400,H,3,BOB,300,M,2",
                URLDecoder.decode(q.substring("plain&data=".length()), "UTF-8"));
    }

    @Test
    public void refusedChunkOrShortAnswerReportsAnError() throws Exception {
        // Answering each chunk with 0 refuses the first one, which must be reported as error 0.
        chunkAnswer = "0,0,0";
        serve();
        send(60);
        assertEquals("error 0", result);

        // Clearing result makes the wait loop in send wait for the second request.
        result = null;
        chunkAnswer = null;
        // A final answer with too few fields must be reported as error 1.
        finalAnswer = "1,2";
        send(60);
        assertEquals("error 1", result);
    }
}
