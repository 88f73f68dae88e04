/*
 * Builds a score request from two RecordChain lists, sends it through its own RequestQueue, and
 * parses the reply back into those lists before notifying a ResponseListener. A request whose
 * percent-encoded text is shorter than maxUrlLength goes out as one URL. A longer one is cut into
 * chunks sent one per reply, with onResponse checking each acknowledgement and calling append for
 * the next chunk. Replies are read with nextToken over the static response and cursor fields,
 * which RecordChain.fromBytes also uses.
 */
package app.net;

import javax.microedition.midlet.MIDlet;

public final class RequestSender {
    public static final byte MODE_ZERO = 0;
    public static final byte MODE_ONE = 1;
    public static final String VERSION = "0.3";
    private static final String BASE_URL = "http://scores.example/?";
    private static final String PLAIN_PREFIX = "plain&data=";
    private static final int MIN_SIZE = 0;
    private static final int LAST_SEQ = 255;
    private ResponseListener listener;
    private RecordChain requests;
    private RecordChain responses;
    private int clientId;
    private String sessionToken = "";
    private boolean chunked;
    /**
     * Tokenizer state shared by all users: response is the text being parsed and cursor is the
     * index of the next unread character.
     */
    public static int cursor = 0;
    public static String response;
    private int maxUrlLength;
    public int sequence;
    public int subSequence;
    public String chunkPrefix;
    public String payload;
    public int offset;
    public int chunkSize;
    private RequestQueue queue;

    public RequestSender(int clientId, String sessionToken, int maxUrlLength) {
        this.clientId = clientId;
        this.sessionToken = sessionToken;
        this.maxUrlLength = maxUrlLength;
        this.queue = new RequestQueue();
    }

    public final void send(MIDlet midlet, RecordChain requests, RecordChain responses, ResponseListener listener) {
        String mobileNumber = "0";
        String certificate = "0";
        String localData = "";
        this.listener = listener;
        this.requests = requests;
        this.responses = responses;

        if (midlet != null) {
            mobileNumber = midlet.getAppProperty("MIDlet-MobileNumber");
            certificate = midlet.getAppProperty("MIDlet-Certificate");
            // Both properties are replaced together when either one is missing.
            if (mobileNumber == null || certificate == null) {
                mobileNumber = "0";
                certificate = "0";
            }
        }

        localData += VERSION + "," + this.clientId + "," + this.sessionToken + ",";
        localData += mobileNumber + "," + certificate + ",";
        // The request text is the version, client id, session token, phone number, certificate,
        // the number of request records with their serialized form, and then the number of
        // response records expected.
        localData += requests.count + "," + new String(requests.toBytes());
        localData += responses.count;

        String encoded = "";
        // Escapes only space, comma, double quote and period. Every other character, including
        // '%', passes through unchanged, so each escape is exactly three characters starting with
        // '%'.
        for (int i = 0; i < localData.length(); i++) {
            char ch = localData.charAt(i);
            switch (ch) {
                case ' ':
                    encoded += "%20";
                    break;
                case ',':
                    encoded += "%2C";
                    break;
                case '"':
                    encoded += "%22";
                    break;
                case '.':
                    encoded += "%2E";
                    break;
                default:
                    encoded += ch;
                    break;
            }
        }

        if (encoded.length() < this.maxUrlLength) {
            this.chunked = false;
            this.payload = "";
            // Setting offset equal to the payload length makes onResponse treat the single reply
            // as the final one.
            this.offset = this.payload.length();
            this.queue.enqueue(BASE_URL + PLAIN_PREFIX + encoded, this);
        } else {
            this.chunked = true;
            this.chunkPrefix = "http://scores.example/?splain&data=";
            this.payload = encoded;
            this.offset = 0;
            // Each chunk URL is capped at maxUrlLength: the prefix plus at most chunkSize payload
            // characters.
            this.chunkSize = this.maxUrlLength - this.chunkPrefix.length();
            this.sequence = 0;
            this.subSequence = 0;
            append();
        }
    }

    private boolean isEscapedAt(int index) {
        if (index < this.payload.length()) {
            return this.payload.charAt(index) == '%';
        }
        return false;
    }

    /**
     * Sends the next slice of payload starting at offset, shortened so that no "%XX" escape is
     * split. With chunkSize 10 at offset 0, a '%' at index 9 trims the slice to 9 characters and a
     * '%' at index 8 trims it to 8, leaving the escape whole for the next chunk.
     */
    private void append() {
        int len = this.chunkSize;
        if (isEscapedAt((this.offset + this.chunkSize) - 1)) {
            len--;
        }
        if (isEscapedAt((this.offset + this.chunkSize) - 2)) {
            len -= 2;
        }
        String fragment = this.payload.substring(this.offset,
                this.offset + Math.min(this.payload.length() - this.offset, len));
        this.offset += fragment.length();
        if (this.offset >= this.payload.length()) {
            // LAST_SEQ marks the final chunk in place of its running number.
            this.sequence = LAST_SEQ;
        }

        // The two numbers are joined with no separator, so sequence 3 and subSequence 7 give
        // "&seq=37".
        String suffix = fragment + "&seq=" + this.sequence + this.subSequence;
        this.queue.enqueue(this.chunkPrefix + suffix, this);
    }

    public static final int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the text from cursor up to the next comma and moves cursor past that comma. With no
     * later comma it returns the rest and moves cursor to the end, and a call at the end throws.
     * For "5,ab,7" the calls give "5", "ab", "7" and then an exception, which sneakyThrow lets
     * pass without a throws clause.
     */
    public static final String nextToken() {
        try {
            String token = "";
            int comma = response.indexOf(',', cursor);
            if (comma > 0) {
                token = response.substring(cursor, comma);
                cursor = comma + 1;
            } else {
                if (cursor >= response.length()) {
                    throw new Exception();
                }
                token = response.substring(cursor);
                cursor = response.length();
            }
            return token;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void onResponse(String text) {
        try {
            cursor = 0;
            response = text;

            // While chunks remain, a reply must start with a token not beginning with '0' and then
            // echo the current sequence. The third token becomes the next subSequence and the next
            // chunk is sent. If either check fails, error 0 is reported and sending stops.
            if (this.chunked && this.offset != this.payload.length()) {
                if (nextToken().charAt(0) == '0') {
                    this.listener.onError(0);
                } else if (parseIntOrZero(nextToken()) != this.sequence) {
                    this.listener.onError(0);
                } else {
                    this.sequence++;
                    this.subSequence = parseIntOrZero(nextToken());
                    append();
                }
            } else {
                // For the final reply, one token per request record gives its new rank and turns
                // MODE_HIGH into MODE_LOW. Then each response record takes rank i + 1 and reads a
                // name token followed by a score token.
                int i = 0;
                while (i < this.requests.count) {
                    RecordChain records = this.requests.nodeAt(i);
                    if (records != null) {
                        records.index = parseIntOrZero(nextToken());
                        if (records.mode == RecordChain.MODE_HIGH) {
                            records.mode = RecordChain.MODE_LOW;
                        }
                    }
                    i++;
                }

                for (i = 0; i < this.responses.count; i++) {
                    RecordChain record = this.responses.nodeAt(i);
                    if (record != null) {
                        record.index = i + 1;
                        record.data = nextToken().getBytes();
                        record.value = parseIntOrZero(nextToken());
                    }
                }

                this.listener.onComplete("");
            }
        } catch (Exception e) {
            this.listener.onError(1);
        }
    }

    /**
     * Every transport failure code is reported as error 1.
     */
    public final void onFailure(int code) {
        this.listener.onError(1);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
