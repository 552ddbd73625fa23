/*
 * Pairs an optional exception with an optional ErrorInfo. readResponse fills only the ErrorInfo
 * for server error bodies, and handleError fills only the exception for failures.
 */
package unnamed;

public class RequestError {
	private Exception exception;
	private ErrorInfo errorInfo;
	
	public RequestError(Exception exception, ErrorInfo errorInfo){
		this.exception = exception;
		this.errorInfo = errorInfo;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}
	
	@Override
	public String toString() {
		return "RequestError [exception=" + exception
				+ ", errorInfo=" + errorInfo + "]";
	}
}
