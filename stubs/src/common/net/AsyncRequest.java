// Stand-in for the common.net HTTP library's unit of background work: the request to make and how
// its response is had.
package common.net;

public abstract class AsyncRequest {

	/** Runs off the main thread; returns the response, or null. */
	public abstract HttpResponse doRequest();
}
