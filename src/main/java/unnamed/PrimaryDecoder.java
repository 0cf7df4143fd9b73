/*
 * A WipeTransition subclass whose no-argument constructor passes 1 to its superclass.
 */
package unnamed;

public class PrimaryDecoder extends WipeTransition { public PrimaryDecoder() { super(1); } }
