package app.net;

/**
 * Told by RequestSender how a score update ended: onComplete once the answer is parsed into the
 * chains, onError when it failed.
 */
public interface ResponseListener {
    void onComplete(String message);

    void onError(int code);
}
