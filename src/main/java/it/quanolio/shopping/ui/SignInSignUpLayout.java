/*
 * Shows a sign-in/sign-up overlay inside a host activity's existing view tree, for screens whose
 * content needs an account. showLoginView makes the overlay container visible, styles it from
 * SignInScreenConfig, records which tab to return to, and then reveals only the buttons for the
 * auth methods the auth strategy reports. Sign-up, Facebook and Active Directory clicks all pass
 * through the shared terms dialog, whose callback starts the next screen; plain sign-in skips it.
 * hideLoginView reverses only the container visibility.
 */
package it.quanolio.shopping.ui;

import kotlin.Unit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.auth.AuthMethod;
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig;
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig;
import it.quanolio.shopping.ui.appIntro.RegistrationCommon;
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner;
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig;
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig;
import it.quanolio.shopping.ui.dialogs.privacy.ITermsDialogDelegate;
import it.quanolio.shopping.ui.dialogs.privacy.TermsDialogDelegate;
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity;
import it.quanolio.shopping.util.SharedPrefs;
import it.quanolio.shopping.util.widgets.QuanolioButton;
import it.quanolio.shopping.util.widgets.UIUtils;

import java.util.List;

public class SignInSignUpLayout {

    private final AppCompatActivity activity;
    /**
     * Selects which tab id is saved as the return point: true stores the conversations tab, false
     * the rewards tab.
     */
    private final boolean isConversationFragment;
    /**
     * One terms dialog per layout instance, reused by every consent-gated button and by the bottom
     * sheet's sign-up action.
     */
    private final ITermsDialogDelegate consentDialogDelegate;

    public SignInSignUpLayout(AppCompatActivity activity, boolean isConversationFragment) {
        this.activity = activity;
        this.isConversationFragment = isConversationFragment;
        this.consentDialogDelegate = new TermsDialogDelegate(activity);
    }

    public void showLoginView(View rootView) {
        ConstraintLayout containerLayout = rootView.findViewById(R.id.rl_profile_overlay_container);
        containerLayout.setVisibility(View.VISIBLE);

        // The next call casts the host activity to CenteredTopBarOwner, so a host that does not
        // implement it fails here with a ClassCastException; the toolbar is hidden and only the
        // status icon color comes from the config.
        final SignInScreenConfig styles = AppStrategiesFactory.Companion.getInstance().getSignInScreenConfig();

        ((CenteredTopBarOwner) activity).configTopbar(new StatusbarConfig.Builder()
                .setStatusIconsColor(styles.getStatusBarIconColor())
                .build(), new ToolbarConfig.Builder().hideToolbar().build());
        UIUtils.INSTANCE.addAspectRatioKeepingBackgroundToConstraintLayout(containerLayout, styles.getBackground());

        TextView titleTV = rootView.findViewById(R.id.tv_profile_overlay_title);
        titleTV.setTextColor(styles.getPlainTextColor());
        titleTV.setText(activity.getString(R.string.reservations_sign_up_title));

        TextView subtitleTV = rootView.findViewById(R.id.tv_registration_subtitle);
        subtitleTV.setTextColor(styles.getPlainTextColor());
        subtitleTV.setText(activity.getString(R.string.reservations_sign_up_msg));

        QuanolioButton emailButton = rootView.findViewById(R.id.btn_continue_with_email);
        QuanolioButton signInButton = rootView.findViewById(R.id.btn_sign_in);
        QuanolioButton signUpButton = rootView.findViewById(R.id.btn_sign_up);
        // All three email-related buttons get the shared styling before any visibility is decided,
        // so a button revealed later already looks right.
        RegistrationCommon.styleButtons(new QuanolioButton[]{emailButton, signInButton, signUpButton});

        // Facebook starts hidden and reappears only if FACEBOOK is among the auth methods below.
        rootView.findViewById(R.id.btn_continue_with_facebook).setVisibility(View.GONE);

        if (isConversationFragment) {
            SharedPrefs.put(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_conversations);
        } else {
            SharedPrefs.put(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards);
        }

        // The checks below run in a fixed order whatever the list order is. ACTIVE_DIRECTORY is
        // handled after EMAIL and reuses the same button, so with both methods present the AD
        // click listener replaces the email one while the email colors stay.
        List<AuthMethod> methods = AppStrategiesFactory.Companion.getInstance().getAuthStrategy().methods();

        if (methods.contains(AuthMethod.EMAIL))
            showEmailLoginView(rootView, styles.getEmailButtonConfig());
        if (methods.contains(AuthMethod.FACEBOOK))
            showFacebookLoginView(rootView);
        if (methods.contains(AuthMethod.ACTIVE_DIRECTORY))
            showAdLoginView(rootView);
        if (methods.contains(AuthMethod.EMAIL_SIGN_IN))
            showSignInView(rootView);
        if (methods.contains(AuthMethod.EMAIL_SIGN_UP))
            showSignUpView(rootView);
    }

    // show views when screen is shown
    private void showSignInView(View rootView) {
        QuanolioButton signInButton = rootView.findViewById(R.id.btn_sign_in);
        signInButton.setVisibility(View.VISIBLE);
        // Null is passed because no bottom sheet is involved when signing in from the overlay
        // directly.
        signInButton.setOnClickListener(view -> RegistrationCommon.goToSignIn(activity, null));
    }

    private void showSignUpView(View rootView) {
        QuanolioButton signUpButton = rootView.findViewById(R.id.btn_sign_up);
        signUpButton.setVisibility(View.VISIBLE);
        // Sign-up runs only from the terms dialog callback; the lambda returns Unit.INSTANCE
        // because the callback is a Kotlin function type.
        signUpButton.setOnClickListener(view -> consentDialogDelegate.show(() -> {
            RegistrationCommon.goToSignUp(activity, null);
            return Unit.INSTANCE;
        }));
    }

    private void showEmailLoginView(View rootView, QuanolioButtonConfig buttonConfig) {
        QuanolioButton emailButton = rootView.findViewById(R.id.btn_continue_with_email);
        emailButton.setVisibility(View.VISIBLE);
        emailButton.setIcon(R.drawable.arrow_right_icon_opacity_30);
        // Background and text color come from the email button config, so only this path applies
        // them; the AD path sets the icon alone.
        emailButton.setActiveBackground(buttonConfig.getBackground());
        emailButton.setTextActiveColor(buttonConfig.getTextColor());
        emailButton.setOnClickListener(view -> bottomSheetClickListeners());
    }

    private void showFacebookLoginView(View rootView) {
        QuanolioButton facebookButton = rootView.findViewById(R.id.btn_continue_with_facebook);
        facebookButton.setVisibility(View.VISIBLE);
        facebookButton.setIcon(R.drawable.arrow_right_icon_opacity_30);
        facebookButton.setOnClickListener(view -> consentDialogDelegate.show(() -> {
            // After launching Facebook login the host activity is finished, so this overlay's
            // screen is not left on the back stack.
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), FacebookLoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
            return Unit.INSTANCE;
        }));
    }

    private void showAdLoginView(View rootView) {
        QuanolioButton adButton = rootView.findViewById(R.id.btn_continue_with_email);
        adButton.setVisibility(View.VISIBLE);
        adButton.setIcon(R.drawable.arrow_right_icon_opacity_30);
        adButton.setOnClickListener(view -> consentDialogDelegate.show(() -> {
            // The AD login screen class comes from the auth strategy; unlike the Facebook path,
            // the host stays open and the terms dialog is dismissed explicitly after the launch.
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), AppStrategiesFactory.Companion.getInstance().getAuthStrategy().getAdLoginClass());
            activity.startActivity(intent);
            consentDialogDelegate.dismiss();
            return Unit.INSTANCE;
        }));
    }

    private void bottomSheetClickListeners() {
        // A new bottom sheet is inflated and shown on every email click, and both of its actions
        // receive this sheet instance.
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(activity);

        @SuppressLint("InflateParams") View lView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_signin_signup, null);
        sheetDialog.setContentView(lView);
        sheetDialog.show();

        TextView signInTV = lView.findViewById(R.id.tv_sign_in);
        TextView signUpTV = lView.findViewById(R.id.tv_sign_up);

        signInTV.setOnClickListener(o -> RegistrationCommon.goToSignIn(activity, sheetDialog));

        // Sign-up from the sheet is also gated by the terms dialog, while sign-in from the sheet
        // is not.
        signUpTV.setOnClickListener(o -> consentDialogDelegate.show(() -> {
            RegistrationCommon.goToSignUp(activity, sheetDialog);
            return Unit.INSTANCE;
        }));
    }

    /**
     * Only the container is hidden; click listeners and the saved return tab set by showLoginView
     * remain as they were.
     */
    public void hideLoginView(View rootView) {
        ViewGroup containerLayout = rootView.findViewById(R.id.rl_profile_overlay_container);
        containerLayout.setVisibility(View.GONE);
    }
}
