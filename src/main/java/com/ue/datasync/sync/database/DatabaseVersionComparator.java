/*
 * Orders DatabaseVersionItem objects by ascending version, so DatabaseSyncClient applies upgrades
 * oldest first.
 */
package com.ue.datasync.sync.database;

import com.ue.datasync.entity.DatabaseVersionItem;

import java.util.Comparator;

public class DatabaseVersionComparator implements Comparator<DatabaseVersionItem> {

	@Override
	public int compare(DatabaseVersionItem item1, DatabaseVersionItem item2) {
		// A null on either side compares as equal rather than throwing.
		if (item1 == null || item2 == null) {
			return 0;
		}
		if (item1.getVersion() > item2.getVersion()) {
			return 1;
		} else if (item1.getVersion() == item2.getVersion()) {
			return 0;
		} else {
			return -1;
		}
	}

}
