/*
 * Runs HTTP requests one after another. enqueue records a URL and its sender, the worker thread
 * starts a fetcher for the head entry, and that fetcher's call to dequeue removes the entry and
 * releases the next one. ready counts pending start signals, so a notify that arrives before wait
 * is not lost.
 */
package app.net;

import java.util.Vector;

public final class RequestQueue extends Thread {
    public static final int start = 1;
    public static final int wait = 2;
    public int state;
    private Thread worker = null;
    private int ready = 0;
    /**
     * These lists are static, so every RequestQueue instance shares the same pending entries.
     */
    private static Vector senders = new Vector();
    private static Vector urls = new Vector();

    public RequestQueue() {
        this.state = start;
        this.worker = new Thread(this);
        this.worker.start();
    }

    public final synchronized void enqueue(String url, RequestSender sender) {
        senders.addElement(sender);
        urls.addElement(url);
        this.state = wait;
        // Only the first entry of an idle queue signals the worker; later entries wait for dequeue
        // to signal them.
        if (urls.size() == 1) {
            ready++;
            notify();
        }
    }

    public final synchronized void dequeue() {
        senders.removeElementAt(0);
        urls.removeElementAt(0);
        if (senders.size() != 0) {
            ready++;
            notify();
        } else {
            this.state = start;
        }
    }

    public final void run() {
        while (this.worker == Thread.currentThread()) {
            try {
                synchronized (this) {
                    while (ready == 0) {
                        wait();
                    }
                    ready--;
                    // The head stays in the lists while its fetcher runs, and dequeue removes it.
                    new HttpFetcher(this, (String) urls.elementAt(0), (RequestSender) senders.elementAt(0));
                }
            } catch (Exception e) {
            }
        }
    }
}
