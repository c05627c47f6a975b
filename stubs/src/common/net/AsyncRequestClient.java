// Stand-in for the common.net HTTP library's background sender: runs each request on its own
// thread and hands the result to the callback on that thread.
package common.net;

public class AsyncRequestClient {

	public interface Callback {
		/** The request's response, or null when it failed. Called on the request's thread. */
		void onResult(HttpResponse response);
	}

	public void send(final AsyncRequest request, final Callback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse response;
				try {
					response = request.doRequest();
				} catch (RuntimeException e) {
					response = null;
				}
				if (callback != null) {
					callback.onResult(response);
				}
			}
		}, "AsyncRequestClient");
		thread.setDaemon(true);
		thread.start();
	}
}
