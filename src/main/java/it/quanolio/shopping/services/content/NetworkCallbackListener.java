package it.quanolio.shopping.services.content;

/**
 * The outcome of a request: complete, or failed with an HTTP status (-1 when there is none).
 */
public interface NetworkCallbackListener {

    void requestComplete();

    void requestFailed(int errorCode);
}
