// Stand-in for the common.net HTTP library's client: sends a request with HttpURLConnection and
// builds the response class from the JSON body (from null JSON when the request or the parse
// fails).
package common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	/** Adds headers sent with every later request of this client. */
	public HttpClient setHeader(Map<String, String> headers) {
		if (headers != null) {
			this.headers.putAll(headers);
		}
		return this;
	}

	/** The response built from the answer, or null when the response class cannot be built. */
	public <T extends HttpResponse> T execute(HttpRequest request, Class<T> responseClass) {
		JSONObject json = null;
		try {
			String body = send(request);
			if (body != null) {
				json = new JSONObject(body);
			}
		} catch (IOException e) {
			json = null;
		} catch (JSONException e) {
			json = null;
		}
		try {
			return responseClass.getConstructor(JSONObject.class).newInstance(json);
		} catch (Exception e) {
			return null;
		}
	}

	/** The body of a 2xx answer, or null for any other answer. */
	private String send(HttpRequest request) throws IOException {
		boolean post = HttpRequest.POST.equals(request.getHttpMethod());
		URL url = new URL(post ? request.baseUrl : request.toGetUrl());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			connection.setRequestMethod(post ? HttpRequest.POST : HttpRequest.GET);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (post) {
				JSONObject json = request.toJson();
				byte[] bytes = (json == null ? "{}" : json.toString()).getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return buffer.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
