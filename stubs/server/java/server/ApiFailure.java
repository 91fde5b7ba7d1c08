package server;

/** Thrown by a handler: answered as {"error":"1","errorMsg":message}. */
public class ApiFailure extends RuntimeException {

	public ApiFailure(String message) {
		super(message);
	}
}
