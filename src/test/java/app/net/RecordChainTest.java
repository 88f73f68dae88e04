/*
 * Checks RecordChain's ranked insert, which shifts the lower entries down, and its byte encoding,
 * including a round trip and the rejection of malformed bytes.
 */
package app.net;

import static org.junit.Assert.*;

import org.junit.Test;

public class RecordChainTest {
    private static RecordChain chain() {
        return new RecordChain(new String[] { "ANN", "BOB", "CY" }, new int[] { 500, 300, 100 });
    }

    /**
     * Formats a node as its rank, name, score and mode, so that whole rows can be compared.
     */
    private static String row(RecordChain records, int n) {
        RecordChain r = records.nodeAt(n);
        return r.index + " " + new String(r.data) + " " + r.value + " " + r.mode;
    }

    @Test
    public void insertShiftingPlacesTheEntryAndShiftsTheRestDown() {
        RecordChain records = chain();
        // 400 falls between 500 and 300 and so takes rank 2. The chain keeps its 3 entries, so CY
        // drops off. The new entry carries mode 2 and the shifted ones keep mode 1.
        assertEquals(2, records.insertShifting("NEW", 400));
        assertEquals("1 ANN 500 1", row(records, 0));
        assertEquals("2 NEW 400 2", row(records, 1));
        assertEquals("3 BOB 300 1", row(records, 2));
        assertEquals(3, records.count);

        // a score below every entry changes nothing
        assertEquals(4, records.insertShifting("LOW", 50));
        assertEquals("3 BOB 300 1", row(records, 2));
    }

    @Test
    public void toBytesAndFromBytesRoundTrip() {
        RecordChain records = chain();
        records.insertShifting("NEW", 400);
        records.nodeAt(2).mode = RecordChain.MODE_LOW;

        // The target starts with different contents, so equal rows afterwards show that fromBytes
        // replaced all of them.
        RecordChain loaded = new RecordChain(new String[] { "X" }, new int[] { 0, 0, 0 });
        assertTrue(loaded.fromBytes(records.toBytes()));
        for (int n = 0; n < 3; n++) {
            assertEquals(row(records, n), row(loaded, n));
        }
        assertFalse(loaded.fromBytes("1,A".getBytes()));
    }
}
