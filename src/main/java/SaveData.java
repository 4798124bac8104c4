/*
 * Persists three on/off settings as three bytes in record 1 of the "BR" record store. The
 * constructor opens the store and loads the flags, creating a default record if loading fails.
 * save writes back the current music, sound-effect and vibration settings.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {
    private static RecordStore store;
	static boolean[] flags = new boolean[3];

    public SaveData() {
        try {
            store = RecordStore.openRecordStore("BR", true);
        } catch (RecordStoreException e) {
            createRecord();
            try {
				load();
            } catch (RecordStoreException ex) {
            }
        }
        // If record 1 is missing or unreadable, a default record is added and the load is retried
        // once; a second failure leaves every flag false.
        try {
            load();
            return;
        } catch (RecordStoreException e) {
            try {
                createRecord();
                load();
                return;
            } catch (RecordStoreException ex) {
            }
        }
    }

	private static void load() throws RecordStoreException {
        for (int i = 0; i < 3; ++i) {
			// Any non-zero byte reads as true, so the stored values 1 and 0 map to enabled and
			// disabled.
			flags[i] = store.getRecord(1)[i] != 0;
        }
    }

    private static void createRecord() {
        // New records default to all three settings enabled.
        byte[] rec = new byte[]{1, 1, 1};
        try {
            store.addRecord(rec, 0, 3);
        } catch (RecordStoreException e) {
        }
    }

    static void save() {
        byte[] data = new byte[3];
        if (SoundManager.musicEnabled) {
            data[0] = 1;
        }
        if(SoundManager.sfxEnabled) {
            data[1] = 1;
        }
        if (SoundManager.vibrationEnabled) {
            data[2] = 1;
        }
        try {
            // Overwrites record 1 in place; write errors are ignored, so the settings simply stay
            // unsaved.
            store.setRecord(1, data, 0, 3);
        } catch (RecordStoreException e) {
        }
    }
}
