/*
 * Performs one HTTP request on its own thread and hands the outcome to a RequestSender: the
 * response text goes to onResponse and an error code goes to onFailure. RequestQueue creates one
 * fetcher per queued request. Each path through run ends by calling the queue's dequeue, which
 * lets the queue start its next request, so a return that skipped it would stall the queue.
 */
package app.net;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher extends Thread {
    public static final byte ERROR_OPEN = 0;
    public static final byte ERROR_EMPTY = 1;
    public static final byte ERROR_READ = 2;
    public static final byte ERROR_CLOSE = 3;
    private Thread worker = null;
    private String url = null;
    private RequestSender sender = null;
    private RequestQueue queue = null;
    private InputStream stream = null;
    protected HttpConnection connection = null;

    public HttpFetcher(RequestQueue queue, String url, RequestSender sender) {
        this.queue = queue;
        this.url = url;
        this.sender = sender;
        // The work runs on a separate Thread that wraps this object and is started here, so
        // constructing a fetcher is enough to launch the request.
        this.worker = new Thread(this);
        this.worker.start();
    }

    public final void run() {
        System.gc();
        try {
            this.connection = (HttpConnection) Connector.open(this.url);
            this.stream = this.connection.openInputStream();
        } catch (Exception e) {
            // When opening fails, the connection may still be half open. It is closed, the sender
            // gets ERROR_OPEN, and the queue is advanced before returning, because the read and
            // close steps below would otherwise act on a null stream.
            try {
                if (this.connection != null) {
                    this.connection.close();
                }
            } catch (Exception e3) {
            }
            this.sender.onFailure(ERROR_OPEN);
            this.queue.dequeue();
            return;
        }
        try {
            InputStreamReader input = new InputStreamReader(this.stream);
            String response = "";
            // Reads one character at a time until end of stream, so the whole body is built in
            // memory as one String.
            int c = input.read();
            while (c != -1) {
                response += (char) c;
                c = input.read();
            }
            if (response.length() == 0) {
                this.sender.onFailure(ERROR_EMPTY);
            } else {
                this.sender.onResponse(response);
            }
        } catch (Exception e2) {
            this.sender.onFailure(ERROR_READ);
        }
        // Closing runs after either outcome above, so a close error can reach the sender as
        // ERROR_CLOSE after onResponse or ERROR_READ has already been called.
        try {
            if (this.stream != null) {
                this.stream.close();
            }
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (Exception e3) {
            this.sender.onFailure(ERROR_CLOSE);
        }
        System.gc();
        this.queue.dequeue();
    }
}
