package server;

/** One server call: returns the reply's "info" (serialised by Gson; null = none) or throws ApiFailure. */
public interface ApiHandler {

	Object handle(Call call);
}
