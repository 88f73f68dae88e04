/*
 * Keeps a ranked list of entries as a singly linked chain. Each node holds a rank in index, a name
 * as bytes, a score in value and a mode, and only the head's count is kept up to date. The scoring
 * constructor builds the chain, and insertShifting places a new score by pushing lower entries
 * down. toBytes and fromBytes write and read a comma-separated text form, with fromBytes reading
 * through RequestSender's static tokenizer.
 */
package app.net;

public final class RecordChain {
    public static final byte MODE_LOW = 0;
    public static final byte MODE_MID = 1;
    public static final byte MODE_HIGH = 2;
    private static final char[] SYMBOLS = {'L', 'M', 'H'};
    /**
     * Tail pointer, used only while the constructor appends nodes; count and cursor are meaningful
     * only on the head node.
     */
    private RecordChain cursor = null;
    private RecordChain next = null;
    public int count = 0;
    public int index;
    public byte[] data;
    public int value;
    public byte mode = MODE_MID;

    public RecordChain() {
        this.cursor = this;
    }

    public RecordChain(String[] names, int[] scores) {
        this.cursor = this;
        // Builds one node per score with ranks 1, 2, 3 and so on. When names is shorter than
        // scores, the last name is reused, so names {"a"} with scores {9, 5} give two nodes both
        // named "a".
        for (int i = 0; i < scores.length; i++) {
            // The head itself holds the first entry, so a new node is linked only from the second
            // score on.
            if (this.count != 0) {
                this.cursor.next = new RecordChain();
                this.cursor = this.cursor.next;
            }
            this.count++;
            this.cursor.index = this.count;
            this.cursor.data = (i < names.length ? names[i] : names[names.length - 1]).getBytes();
            this.cursor.value = scores[i];
        }
    }

    /**
     * Returns the 1-based position where score was placed, or count plus one when it is not above
     * any entry. The first node whose value is strictly lower receives the new entry with
     * MODE_HIGH, each following node takes the previous node's old entry, and the last entry falls
     * off. Example: values 50, 30, 10 with score 40 become 50, 40, 30 and return 2; score 5 leaves
     * the chain unchanged and returns 4; a tie goes after the existing entry.
     */
    public final int insertShifting(String data, int score) {
        int position = 1;
        int carry = 2;
        for (RecordChain records = this; records != null; records = records.next) {
            if (records.value < score) {
                int scoreCarry = records.index;
                while (records != null) {
                    int nextScoreCarry = records.index + 1;
                    byte[] dataCarry = records.data;
                    int valueCarry = records.value;
                    int modeCarry = records.mode;
                    // Each node gets the rank of the node before it plus one, which leaves ranks
                    // unchanged when they were already consecutive.
                    records.index = scoreCarry;
                    records.data = data.getBytes();
                    records.value = score;
                    records.mode = (byte) carry;
                    scoreCarry = nextScoreCarry;
                    data = new String(dataCarry);
                    score = valueCarry;
                    carry = modeCarry;
                    records = records.next;
                }
                return position;
            }
            position++;
        }
        return position;
    }

    /**
     * Walks zero-based from this node. Returns null when n runs past the tail, and returns this
     * node itself for zero or negative n.
     */
    public final RecordChain nodeAt(int n) {
        RecordChain records = this;
        while (n-- > 0) {
            records = records.next;
            if (records == null) {
                return null;
            }
        }
        return records;
    }

    public final byte[] toBytes() {
        String result = "";
        RecordChain records = this;
        while (records != null) {
            // Each node writes four fields, each followed by a comma, so the text ends with a
            // trailing comma, as in "1,ann,50,H,2,bob,30,M,".
            result += records.index + "," + new String(records.data) + "," + records.value + "," + SYMBOLS[records.mode] + ",";
            records = records.next;
        }
        return result.getBytes();
    }

    public final boolean fromBytes(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        // Resets the tokenizer state held in RequestSender, so this must not run while a network
        // response is being parsed through the same static fields.
        RequestSender.cursor = 0;
        RequestSender.response = new String(bytes);
        try {
            for (int i = 0; i < this.count; i++) {
                RecordChain records = nodeAt(i);
                if (records != null) {
                    records.index = RequestSender.parseIntOrZero(RequestSender.nextToken());
                    records.data = RequestSender.nextToken().getBytes();
                    records.value = RequestSender.parseIntOrZero(RequestSender.nextToken());
                    String token = RequestSender.nextToken();
                    if (token.charAt(0) == SYMBOLS[0]) {
                        records.mode = MODE_LOW;
                    } else if (token.charAt(0) == SYMBOLS[1]) {
                        records.mode = MODE_MID;
                    } else {
                        records.mode = MODE_HIGH;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
