/* Stand-in for DSBridge (wendu.dsbridge), which no reachable registry serves: only the members the code calls. */
package wendu.dsbridge;

/**
 * Only complete(T) is declared here, unlike DSBridge's interface, which also has complete() and
 * setProgressData(T).
 */
public interface CompletionHandler<T> {
    void complete(T retValue);
}
