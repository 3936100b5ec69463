package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import print.io.ActivitySideMenu;
import print.io.PIO;

/**
 * Requests sent together: execute() fetches the queued ones off the UI thread, then hands each
 * answer to its callback on the UI thread, in order. Requests queued by a callback make a further
 * round. When a round queues nothing, onSuccess(); when a request fails (IO, HTTP error, bad
 * JSON), onFailure(); both after the progress is hidden. After cancel() nothing more is delivered.
 */
public abstract class BatchRequest {

	/** Makes a request's response from the JSON it answers. */
	interface Parser<T> {
		T parse(JSONObject json);
	}

	private final ActivitySideMenu activity;

	/** Each request fetches and parses, and returns the delivery to its callback. */
	private final List<Callable<Runnable>> queue = new ArrayList<Callable<Runnable>>();

	private volatile boolean cancelled;

	public BatchRequest(ActivitySideMenu activity) {
		this.activity = activity;
	}

	public abstract void onSuccess();

	public abstract void onFailure();

	public void cancel() {
		cancelled = true;
	}

	synchronized <T> void add(String path, final Parser<T> parser, final ResponseCallback<T> callback) {
		final String url = PIO.getConfig().getBaseUrl() + path;
		queue.add(new Callable<Runnable>() {
			@Override
			public Runnable call() throws Exception {
				final T response = parser.parse(new JSONObject(get(url)));
				return new Runnable() {
					@Override
					public void run() {
						callback.onResponse(response);
					}
				};
			}
		});
	}

	public synchronized void execute() {
		final List<Callable<Runnable>> round = new ArrayList<Callable<Runnable>>(queue);
		queue.clear();
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				final List<Runnable> deliveries = new ArrayList<Runnable>();
				try {
					for (Callable<Runnable> request : round) {
						deliveries.add(request.call());
					}
				} catch (Exception e) {
					finish(false);
					return;
				}
				Utils.post(new Runnable() {
					@Override
					public void run() {
						for (Runnable delivery : deliveries) {
							if (cancelled) {
								return;
							}
							delivery.run();
						}
						if (queue.isEmpty()) {
							finish(true);
						} else {
							execute();
						}
					}
				});
			}
		});
	}

	private void finish(final boolean success) {
		Utils.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					activity.showProgress(false);
					if (success) {
						onSuccess();
					} else {
						onFailure();
					}
				}
			}
		});
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection.getResponseCode() >= 400) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		}
	}
}
