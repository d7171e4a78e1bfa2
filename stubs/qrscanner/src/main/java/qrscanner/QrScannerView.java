/*
 * Stand-in for a camera QR-code scanner view: there is no camera here, so nothing is decoded from
 * pictures. The decoded text is handed to it with deliver(text) (by a test);
 * while the preview runs it passes the text to its decode callback on the main thread and stops the
 * preview, as a scanner does after a hit. Text handed over while the preview is stopped is dropped.
 */
package qrscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QrScannerView extends FrameLayout {

    public interface DecodeCallback {
        void onDecoded(String text);
    }

    private DecodeCallback decodeCallback;
    private boolean previewing;

    public QrScannerView(Context context) {
        super(context);
    }

    public QrScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** The camera saw a QR code with this text. */
    public void deliver(final String text) {
        post(() -> {
            if (!previewing || decodeCallback == null) return;
            previewing = false;
            decodeCallback.onDecoded(text);
        });
    }
}
