/*
 * A stand-in for the DSBridge JavaScript bridge library (wendu.dsbridge), written for this project.
 * Receives what a page handler returned for DWebView.callHandler.
 */
package wendu.dsbridge;

public interface OnReturnValue<T> {

    void onValue(T retValue);
}
