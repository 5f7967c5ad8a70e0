/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package app.support.types;

public final class InternalStateException extends RuntimeException {
    public InternalStateException(String str) {
        super(str);
    }
}
