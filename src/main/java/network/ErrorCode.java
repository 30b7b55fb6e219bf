/*
 * Lists the outcomes reported to ResultCallback, each carrying a readable message that toString
 * returns. from maps a string back to a constant, first by matching those messages and then by
 * treating "ok" as SUCCESS.
 */
package network;

public enum ErrorCode {

    SUCCESS("Success"),
    UNKNOWN_ERROR("Unknown Failure"),
    CANCELLED("Canceled"),
    INTERNAL_ERROR("Internal Error"),
    NETWORK_NOT_AVAILABLE("Network Not Available"),
    NETWORK_TIMEOUT("Network Timeout");

    private final String message;

    ErrorCode (String message) {
        this.message = message;
    }

    /**
     * Matches message text, not constant names: "Network Timeout" gives NETWORK_TIMEOUT, while
     * "NETWORK_TIMEOUT" or null gives UNKNOWN_ERROR.
     */
    public static ErrorCode from(String str) {

        for (ErrorCode code : ErrorCode.values()) {
            if (code.toString().equals(str)) {
                return code;
            }
        }

        if (str == null) {
            return ErrorCode.UNKNOWN_ERROR;
        }

        if ("ok".equalsIgnoreCase(str)) {
            return ErrorCode.SUCCESS;
        } else if("error".equalsIgnoreCase(str)) {
            return ErrorCode.UNKNOWN_ERROR;
        } else {
            return ErrorCode.UNKNOWN_ERROR;
        }
    }

    @Override
    public String toString() {
        return this.message;
    }
}
