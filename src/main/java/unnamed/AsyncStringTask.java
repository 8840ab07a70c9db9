/*
 * Runs a StringWorker over the given strings on a background thread and hands its string result to
 * a PoiListener on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

public class AsyncStringTask extends AsyncTask<String, Void, String> {

	private final StringWorker worker;
	
	private final PoiListener callback;
	
	public AsyncStringTask(PoiListener callback, StringWorker worker) {
		this.callback = callback;
		this.worker = worker;
	}
	
	@Override
	protected String doInBackground(String... data) {
		return worker.process(data);
	}
	
	@Override
	protected void onPostExecute(String response) {
		callback.onResult(response);
	}

}
