/*
 * ClassCastException subtype that only forwards its message to the superclass constructor.
 */
package app.support.types;

public class TypeMismatchException extends ClassCastException {
    public TypeMismatchException(String str) {
        super(str);
    }
}
