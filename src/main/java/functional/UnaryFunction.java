/*
 * A one-argument function contract: apply maps one object to a result.
 */
package functional;

public interface UnaryFunction extends function.FunctionType {
    Object apply(Object argument);
}
