/*
 * Carries an error code and message for a failed request; readResponse fills the code from the
 * HTTP status and the message from the error body.
 */
package unnamed;

public class ErrorInfo {
    private Integer errorCode;
    private String msg;
    private String subCode;
    private String subMsg;

    /**
     * Returns 0 when no code was set, so callers can unbox it without a null check. toString
     * prints the raw field, which may be null.
     */
    public Integer getErrorCode() {
        return errorCode == null ? 0 : errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("errorCode:").append(errorCode).append(" msg:").append(msg)
                .append(" subCode:").append(subCode).append(" subMsg:").append(subMsg);
        return sb.toString();
    }
}
