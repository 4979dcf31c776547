/*
 * Keeps one byte array as the single record of the record store named "00".
 */
import javax.microedition.rms.RecordStore;

public class RecordStorage {
    /**
     * Returns record 1, or null when that record is missing or the store cannot be opened. Opening
     * with true creates an empty store when none exists.
     */
    public static final byte[] loadData() {
        byte[] data = null;
        try {
            RecordStore store = RecordStore.openRecordStore("00", true);
            try {
                data = store.getRecord(1);
            } catch (Exception ex) {
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("\u8bfb\u53d6\u6570\u636e\u5e93\u9519\u8bef  ").append(e).toString());
        }
        return data;
    }

    /**
     * Deleting the store first lets the fresh store's first added record take id 1, the id
     * loadData reads. A failed delete is ignored. A null array fails inside the try and is only
     * printed.
     */
    public static final void saveData(byte[] data) {
        try {
            RecordStore.deleteRecordStore("00");
        } catch (Exception ex) {
        }
        try {
            RecordStore store = RecordStore.openRecordStore("00", true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
            System.out.println("saved");
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("\u4fdd\u5b58\u6570\u636e\u5e93\u9519\u8bef ").append(e).toString());
        }
    }
}
