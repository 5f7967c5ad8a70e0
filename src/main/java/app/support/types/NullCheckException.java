/*
 * NullPointerException subtype with no message and no added members or behaviour.
 */
package app.support.types;

public class NullCheckException extends NullPointerException { }
