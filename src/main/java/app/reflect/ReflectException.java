package app.reflect;

/**
 * Thrown by {@link app.util.ReflectionUtils} when a class, field, method or constructor can't be
 * found or used.
 */
public class ReflectException extends RuntimeException {
    /**
     * Unchecked, so reflective helpers need no throws clause. The cause carries the underlying
     * reflective error.
     */
    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }
}
