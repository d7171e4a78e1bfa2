/*
 * A bottom sheet with a title, a message, a right-hand button and a skip label, all filled from
 * constructor arguments into the same layout that the location permission sheet uses. The
 * constructor inflates and wires the view at once. Every tap or dismissal is forwarded to a single
 * OnQuanolioDialogListener that is set afterwards.
 */
package it.quanolio.shopping.util.widgets.emplatebottomsheet;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.util.widgets.QuanolioButton;

public class QuanolioBottomSheetDialog extends BottomSheetDialog {

    /**
     * Used only to inflate the layout.
     */
    private final Activity activity;

    private final String dialogTitle;
    private final String dialogMsg;
    private final String cancelButtonLabel;
    private final String rightButtonLabel;
    private OnQuanolioDialogListener onQuanolioDialogListener;

    public QuanolioBottomSheetDialog(Activity activity,
                                    String dialogTitle,
                                    String dialogMsg,
                                    String cancelButtonLabel,
                                    String rightButtonLabel) {
        super(activity);
        this.activity = activity;
        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
        this.cancelButtonLabel = cancelButtonLabel;
        this.rightButtonLabel = rightButtonLabel;
        // Runs inside the constructor, so the labels are set once, at creation.
        initDialog();
    }

    private void initDialog() {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.persistent_bottomsheet, null);

        ((TextView) dialogView.findViewById(R.id.tv_bottomsheet_title)).setText(dialogTitle);
        ((TextView) dialogView.findViewById(R.id.tv_bottomsheet_subtitle)).setText(dialogMsg);
        setContentView(dialogView);
        QuanolioButton quanolioButton = dialogView.findViewById(R.id.btn_bottomsheet_give_permision);
        quanolioButton.setBackgroundContrastingIcon(R.drawable.arrow_right_icon_opacity_30, R.drawable.arrow_right_icon_opacity_30);
        quanolioButton.setText(rightButtonLabel);
        TextView skipLabel = dialogView.findViewById(R.id.tv_bottomsheet_skip);
        skipLabel.setText(cancelButtonLabel);
        // The lambdas read onQuanolioDialogListener at event time. setOnQuanolioDialogListener must
        // therefore be called before the user can tap or dismiss, or these callbacks throw
        // NullPointerException.
        skipLabel.setOnClickListener(view -> {
            onQuanolioDialogListener.onCancelButtonClickListener(view);
        });

        // Neither button dismisses the sheet itself; closing it is left to the listener.
        quanolioButton.setOnClickListener(view -> {
            onQuanolioDialogListener.onRightButtonClickListener(view);
        });

        // Calling setOnDismissListener again from outside replaces this forwarding, since a Dialog
        // keeps only one dismiss listener.
        setOnDismissListener(dialogInterface -> {
            onQuanolioDialogListener.onDialogDismissListener(dialogInterface);
        });
    }

    public OnQuanolioDialogListener getOnQuanolioDialogListener() {
        return onQuanolioDialogListener;
    }

    public void setOnQuanolioDialogListener(OnQuanolioDialogListener onQuanolioDialogListener) {
        this.onQuanolioDialogListener = onQuanolioDialogListener;
    }

    /**
     * Callbacks for the skip label, the right-hand button and any dismissal, all invoked on the UI
     * thread.
     */
    public interface OnQuanolioDialogListener {

        void onCancelButtonClickListener(View view);

        void onRightButtonClickListener(View view);

        void onDialogDismissListener(DialogInterface dialog);
    }

}
