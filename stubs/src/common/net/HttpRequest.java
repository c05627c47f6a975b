// Stand-in for the common.net HTTP library's request: where it goes, how (GET or POST) and what it
// sends.
package common.net;

import org.json.JSONObject;

public abstract class HttpRequest {

	public static final String GET = "GET";
	public static final String POST = "POST";

	protected String baseUrl;

	public HttpRequest(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** The body of a POST request. */
	public abstract JSONObject toJson();

	/** GET or POST. */
	public abstract String getHttpMethod();

	/** The full URL of a GET request. */
	public abstract String toGetUrl();

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
