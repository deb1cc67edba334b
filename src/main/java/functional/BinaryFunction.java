/*
 * A two-argument function contract: combine merges two objects into one result.
 */
package functional;

public interface BinaryFunction extends function.FunctionType {
    Object combine(Object first, Object second);
}
