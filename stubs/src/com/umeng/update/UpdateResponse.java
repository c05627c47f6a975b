// Stand-in for the update service's answer: whether there is a newer version, and which.
package com.umeng.update;

public class UpdateResponse {

	public boolean hasUpdate;
	public int versionCode;
	public String version;
	public String updateLog;
}
