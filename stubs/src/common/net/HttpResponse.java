// Stand-in for the common.net HTTP library's response: built from the JSON body of the answer, or
// from null when there was no usable answer.
package common.net;

import org.json.JSONObject;

public class HttpResponse {

	public HttpResponse(JSONObject json) {
	}
}
