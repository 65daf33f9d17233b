/*
 * A stand-in for the DSBridge JavaScript bridge library (wendu.dsbridge), written for this project.
 * An asynchronous bridge method gets one of these and answers the page's call through it.
 */
package wendu.dsbridge;

/**
 * Only complete(T) is declared here; DSBridge's interface also has complete() and
 * setProgressData(T).
 */
public interface CompletionHandler<T> {

    /**
     * Sends the final answer to the page's call. The page takes the first answer only; later
     * ones are dropped.
     */
    void complete(T retValue);
}
