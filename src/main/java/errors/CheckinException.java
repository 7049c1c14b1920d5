package errors;

public final class CheckinException extends Exception {
    public CheckinException(String message) {
        super(message);
    }

    public CheckinException(String message, Throwable cause) {
        super(message, cause);
    }
}
