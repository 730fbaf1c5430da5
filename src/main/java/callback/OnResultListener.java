/*
 * Single-method callback that receives a result as an untyped Object.
 */
package callback;

public interface OnResultListener {
    void OnResult(Object result);
}
