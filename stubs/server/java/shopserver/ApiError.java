// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

/**
 * Thrown by an endpoint to answer {"code":CODE,"datas":{"error":MESSAGE}} (HTTP 200, as the shop's
 * API does), e.g. {@code throw new ApiError("密码错误")}.
 */
public class ApiError extends RuntimeException {
	public final int code;

	public ApiError(String message) {
		this(400, message);
	}

	public ApiError(int code, String message) {
		super(message);
		this.code = code;
	}
}
