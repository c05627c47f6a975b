/*
 * Holds the fixed update-check endpoints: the same check.php path on two different hosts.
 */
package com.telnenor.mobile.csdk.umupdate.request;

/**
 * 更新服务的地址，按尝试的顺序排列；前一个没有应答时 FallbackRequest 换下一个。
 */
public class RequestUrls {

	public static final String[] baseUrls = {
			"http://www.app.example/youquApp/update/check.php",
			"http://www.app-host.example/youquApp/update/check.php" };

}
