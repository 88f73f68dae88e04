/*
 * Saves a byte array as the only record of a named record store and reads it back. save wraps the
 * data with random padding, a check byte and a one-byte XOR key in the layout [padding][data][pad
 * length][check][key]. load undoes the mask, checks the sum and strips the padding. It returns
 * null when the store is missing, unreadable or fails the check.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStorage {
    public static final void save(String name, byte[] data) {
        Random rand = new Random(System.currentTimeMillis());
        byte key = (byte) (rand.nextInt() & 255);
        byte padLength = (byte) (rand.nextInt() & 15);
        byte checksum = 0;
        byte[] record = new byte[padLength + data.length + 1 + 1 + 1];

        for (int i = 0; i < padLength; i++) {
            record[i] = (byte) rand.nextInt();
        }

        System.arraycopy(data, 0, record, padLength, data.length);
        // The pad length is stored just before the check byte so load can find where the data
        // starts.
        record[record.length - 3] = padLength;

        for (int i = 0; i < record.length - 2; i++) {
            checksum = (byte) (checksum + record[i]);
        }

        // The check byte makes all bytes before the key sum to 170 modulo 256, which is -86 as a
        // signed byte, the value load tests for.
        record[record.length - 2] = (byte) (170 - checksum);

        // The key slot is still zero here, so masking fills it with the key, and it is then set
        // again below.
        for (int i = 0; i < record.length; i++) {
            record[i] = (byte) (record[i] ^ key);
        }

        record[record.length - 1] = key;

        try {
            // Deleting first leaves the new record as the only one in the store; an error here,
            // such as a missing store, is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }

        try {
            RecordStore recordStore = RecordStore.openRecordStore(name, true);
            try {
                recordStore.addRecord(record, 0, record.length);
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (Exception e2) {
        }
    }

    public static final byte[] load(String name) {
        byte[] record = null;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(name, false);

            try {
                RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);
                if (enumeration.hasNextElement()) {
                    record = recordStore.getRecord(enumeration.nextRecordId());
                }
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }

        if (record != null) {
            byte key = record[record.length - 1];
            // Unmasking the stored key byte as well turns it into zero; it lies outside the sum
            // below in any case.
            for (int i = 0; i < record.length; i++) {
                record[i] = (byte) (record[i] ^ key);
            }

            byte checksum = 0;
            for (int i = 0; i < record.length - 1; i++) {
                checksum = (byte) (checksum + record[i]);
            }

            if (checksum != -86) {
                return null;
            }

            // Data length is the record length minus the padding and the three trailing bytes: a
            // 9-byte record with pad length 2 gives 4 data bytes, copied from index 2.
            byte[] recordData = new byte[(record.length - record[record.length - 3]) - 1 - 1 - 1];
            System.arraycopy(record, record[record.length - 3], recordData, 0, recordData.length);
            return recordData;
        }
        return null;
    }
}
