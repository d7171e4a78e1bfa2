/*
 * Shows a bottom sheet that asks the user for location permission. It is a lazily created
 * singleton whose state all lives in static fields. getInstance records the current activity, and
 * show builds a new BottomSheetDialog on it each time unless one is already displayed. The skip
 * button, the permission button and any dismissal all mark the location request as shown in
 * onboarding. The dismiss listener also clears the dialog and the displayed flag so that the next
 * show can run.
 */
package it.quanolio.shopping.util.widgets;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.util.onboarding.OnboardingChecker;
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class LocationPermissionDialog implements Serializable {
    /**
     * Held weakly so this static field does not keep a finished activity alive.
     */
    private static WeakReference<Activity> activityWeakReference;

    private static volatile LocationPermissionDialog sSoleInstance;
    private static BottomSheetDialog mBottomSheetDialog;
    /**
     * Set by the show listener and cleared by the dismiss listener; show does nothing while it is
     * true.
     */
    private static boolean mIsDisplayed;

    private LocationPermissionDialog() {
        if (sSoleInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    private static void askForPermission(Activity activity) {
        AppStrategiesFactory.Companion.getInstance()
                .getPermissionsStrategy().askLocationPermissionsAndIgnoreResponse(activity);
    }

    public static LocationPermissionDialog getInstance(Activity activity) {
        // Each call replaces the stored activity, so show uses the one passed most recently.
        activityWeakReference = new WeakReference<>(activity);

        // Double-checked locking on the class, together with the volatile field, creates the
        // instance at most once.
        if (LocationPermissionDialog.sSoleInstance == null) {
            synchronized (LocationPermissionDialog.class) {
                if (LocationPermissionDialog.sSoleInstance == null)
                    LocationPermissionDialog.sSoleInstance = new LocationPermissionDialog();
            }
        }

        return sSoleInstance;
    }

    private static void setDialogStateListeners() {
        mBottomSheetDialog.setOnShowListener(dialog -> mIsDisplayed = true);
        mBottomSheetDialog.setOnDismissListener(dialog -> {
            mIsDisplayed = false;
            // A dismissed dialog is not kept, so it does not hold its activity.
            mBottomSheetDialog = null;
            setLocationOnboardingDone();
        });
    }

    private static void setLocationOnboardingDone() {
        OnboardingChecker.INSTANCE.markLocationRequestAsShown();
    }

    private static void setupDialog(
            Activity activity,
            String title,
            String subtitle,
            String buttonText,
            OnSkipListener onSkipListener
    ) {
        mBottomSheetDialog = new BottomSheetDialog(activity);

        // Listeners are attached before show is called so that the show event sets mIsDisplayed.
        setDialogStateListeners();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.persistent_bottomsheet, null);

        ((TextView) dialogView.findViewById(R.id.tv_bottomsheet_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.tv_bottomsheet_subtitle)).setText(subtitle);
        mBottomSheetDialog.setContentView(dialogView);
        QuanolioButton quanolioButton = dialogView.findViewById(R.id.btn_bottomsheet_give_permision);
        quanolioButton.setText(buttonText);

        dialogView.findViewById(R.id.tv_bottomsheet_skip)
                .setOnClickListener(v -> {
                    onSkipListener.onSkip();
                    setLocationOnboardingDone();
                    // dismiss fires the dismiss listener, which nulls mBottomSheetDialog and marks
                    // onboarding done again.
                    mBottomSheetDialog.dismiss();
                });

        quanolioButton.setOnClickListener(v -> {
            setLocationOnboardingDone();
            // The outcome of the permission request is not handled here.
            askForPermission(activity);
            mBottomSheetDialog.dismiss();
        });

        // change the icon from arrow to location one
        quanolioButton.setBackgroundContrastingIcon(R.drawable.location_settings_icon_opacity_30, R.drawable.location_settings_icon_opacity_30);
    }

    public void show(String title, String subtitle, String buttonText, OnSkipListener onSkipListener) {
        if (mIsDisplayed) return;
        // If the activity has been garbage-collected, nothing is shown.
        Activity activity = activityWeakReference.get();
        if (activity != null) {
            setupDialog(
                    activity,
                    title,
                    subtitle,
                    buttonText,
                    onSkipListener
            );
            mBottomSheetDialog.show();
        }
    }
}
