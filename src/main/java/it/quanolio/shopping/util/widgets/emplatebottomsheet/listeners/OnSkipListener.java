package it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners;

/**
 * Told when the user skips a bottom sheet's request.
 */
public interface OnSkipListener {
    void onSkip();
}
