package unnamed;

/**
 * Receives the parsed answer of one request of a {@link BatchRequest}, on the UI thread.
 */
public abstract class ResponseCallback<T> {
    public abstract void onResponse(T response);
}
