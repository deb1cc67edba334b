/*
 * Marker type shared by the function contracts of the functional package.
 */
package function;

public interface FunctionType {
}
