import javax.microedition.rms.RecordStore;

/**
 * The id the update server gave this install, kept in record 1 of the "registration" store.
 */
public final class Registration {
	/**
	 * "zeta" while unregistered.
	 */
	public static String id = "zeta";

	/**
	 * Loads the stored id, if any.
	 */
	public Registration() {
		try {
			RecordStore rs = RecordStore.openRecordStore("registration", true);
			if (rs.getNumRecords() > 0) {
				id = new String(rs.getRecord(1), "UTF-8");
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores value as record recordId (set or add) and makes it the id.
	 */
	public static void save(int recordId, String value) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("registration", true);
		byte[] data = value.getBytes("UTF-8");
		if (rs.getNumRecords() >= recordId) {
			rs.setRecord(recordId, data, 0, data.length);
		} else {
			rs.addRecord(data, 0, data.length);
		}
		rs.closeRecordStore();
		id = value;
	}
}
