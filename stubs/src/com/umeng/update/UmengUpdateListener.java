// Stand-in for the update service's result listener.
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * updateStatus: 0 a newer version (in updateInfo), 1 no newer version, 3 no answer from the
	 * service (updateInfo null).
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
