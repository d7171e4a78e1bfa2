/*
 * Runs the welcome screen where a user chooses how to authenticate or skips it. onCreate styles
 * the screen from SignInScreenConfig, reveals the buttons matching the auth strategy's methods,
 * and wires each one to sign-in, sign-up through a bottom sheet, Facebook or Active Directory
 * login. Sign-up and the external logins first pass through the terms dialog, which is dismissed
 * after the next screen starts. Skipping goes to category following or to the main screen
 * depending on the onboarding strategy, and the screen's visible period is reported to analytics
 * between onStart and onStop.
 */
package it.quanolio.shopping.ui.appIntro;

import kotlin.Unit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.auth.AuthMethod;
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig;
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.TopBarConfig;
import it.quanolio.shopping.main.MainActivity;
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity;
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig;
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig;
import it.quanolio.shopping.ui.dialogs.privacy.ITermsDialogDelegate;
import it.quanolio.shopping.ui.dialogs.privacy.TermsDialogDelegate;
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity;
import it.quanolio.shopping.util.events.AnalyticsEvent;
import it.quanolio.shopping.util.events.model.Events;
import it.quanolio.shopping.util.widgets.QuanolioButton;
import it.quanolio.shopping.util.widgets.UIUtils;

import java.util.List;

public class RegistrationActivity extends AppCompatActivity {

    private QuanolioButton btnSignIn;
    private QuanolioButton btnSignUp;
    private QuanolioButton btnContinueWithEmail;
    private QuanolioButton btnContinueWithFacebook;
    /**
     * Skip link that bypasses authentication entirely.
     */
    private TextView tvSkip;

    /**
     * Created at the end of onCreate; the listeners read it only when clicked, so the late
     * creation does not leave them with a null dialog.
     */
    private ITermsDialogDelegate termsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);

        final SignInScreenConfig styles = AppStrategiesFactory.Companion.getInstance().getSignInScreenConfig();

        // The top bar gets only the status icon color from the config and no toolbar overrides.
        setupTopbar(styles.getStatusBarIconColor());
        UIUtils.INSTANCE.addAspectRatioKeepingBackgroundToConstraintLayout(findViewById(R.id.container_layout), styles.getBackground());

        btnContinueWithEmail = findViewById(R.id.btn_continue_with_email);
        btnSignIn = findViewById(R.id.btn_sign_in);
        btnSignUp = findViewById(R.id.btn_sign_up);

        btnContinueWithFacebook = findViewById(R.id.btn_continue_with_facebook);

        // Title and subtitle text come from the screen config, whereas the in-app overlay uses
        // fixed string resources.
        setupTextView(findViewById(R.id.tv_registration_title), styles.getTitle(), styles.getPlainTextColor());

        setupTextView(findViewById(R.id.tv_registration_subtitle), styles.getSubtitle(), styles.getPlainTextColor());

        tvSkip = findViewById(R.id.tv_registration_skip);
        tvSkip.setTextColor(styles.getActionTextColor());
        RegistrationCommon.styleButtons(new QuanolioButton[]{btnContinueWithEmail, btnSignIn, btnSignUp});

        skipOnClickListener();

        // Facebook starts hidden and is shown again only if FACEBOOK is among the methods below.
        btnContinueWithFacebook.setVisibility(View.GONE);

        // The checks run in a fixed order whatever the list order is. ACTIVE_DIRECTORY comes after
        // EMAIL and reuses the email button, so with both present its click listener replaces the
        // bottom-sheet one.
        List<AuthMethod> methods = AppStrategiesFactory.Companion.getInstance().getAuthStrategy().methods();

        if (methods.contains(AuthMethod.EMAIL))
            showEmailLoginView();
        if (methods.contains(AuthMethod.FACEBOOK))
            showFacebookLoginView();
        if (methods.contains(AuthMethod.ACTIVE_DIRECTORY))
            showAdLoginView();
        if (methods.contains(AuthMethod.EMAIL_SIGN_IN))
            showSignInView();
        if (methods.contains(AuthMethod.EMAIL_SIGN_UP))
            showSignUpView();

        termsDialog = new TermsDialogDelegate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopView in onStop so the WELCOME view is timed only while the screen is
        // visible.
        Events.startView(AnalyticsEvent.ScreenEnum.WELCOME);
    }

    @Override
    public void onStop() {
        super.onStop();
        Events.stopView(AnalyticsEvent.ScreenEnum.WELCOME);
    }

    @NonNull
    private BottomSheetDialog getBottomSheetDialog() {
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(this);

        @SuppressLint("InflateParams") View lView = getLayoutInflater().inflate(R.layout.bottom_sheet_signin_signup, null);
        sheetDialog.setContentView(lView);

        TextView signInTV = lView.findViewById(R.id.tv_sign_in);
        TextView signUpTV = lView.findViewById(R.id.tv_sign_up);

        signInTV.setOnClickListener(o -> RegistrationCommon.goToSignIn(RegistrationActivity.this, sheetDialog));

        // Sign-up happens inside the terms callback, and the terms dialog is dismissed after the
        // sign-up screen has been started.
        signUpTV.setOnClickListener(o -> termsDialog.show(() -> {
            RegistrationCommon.goToSignUp(RegistrationActivity.this, sheetDialog);
            termsDialog.dismiss();
            return Unit.INSTANCE;
        }));
        return sheetDialog;
    }

    private void onClickListenerFacebook() {
        // Unlike the overlay's Facebook path, this screen is not finished, so back returns here
        // from Facebook login.
        btnContinueWithFacebook.setOnClickListener(view -> termsDialog.show(() -> {
            startActivity(new Intent(getApplicationContext(), FacebookLoginActivity.class));
            termsDialog.dismiss();
            return Unit.INSTANCE;
        }));
    }

    // skip authentication
    private void skipOnClickListener() {
        // Records an analytics skip event, then opens category following when the onboarding
        // strategy asks for it, otherwise the main screen.
        tvSkip.setOnClickListener(view -> {
            //send analytics
            Events.simpleEvent(AnalyticsEvent.SkipType.AUTHENTICATION);

            Intent intent;
            if (AppStrategiesFactory.Companion.getInstance().getOnboardingStrategy().getFollowByCategory()) {
                intent = new Intent(getApplicationContext(), FollowCategoriesActivity.class);
            } else {
                // go to main
                intent = new Intent(getApplicationContext(), MainActivity.class);
                // The starting tab is passed to the main screen as the onboarding strategy's tab
                // after the welcome screen.
                intent.putExtra("SELECT_STARTING_TAB", AppStrategiesFactory.Companion.getInstance().getOnboardingStrategy().getTabAfterWelcome());
            }

            startActivity(intent);
            // Finishing removes the welcome screen from the back stack, so back does not return to
            // it after skipping.
            finish();
        });
    }

    // show views when screen is shown
    private void showSignInView() {
        btnSignIn.setVisibility(View.VISIBLE);
        // Null signals that no bottom sheet is involved in this direct sign-in.
        btnSignIn.setOnClickListener(view -> RegistrationCommon.goToSignIn(this, null));
    }

    private void showSignUpView() {
        btnSignUp.setVisibility(View.VISIBLE);
        btnSignUp.setOnClickListener(view -> termsDialog.show(() -> {
            RegistrationCommon.goToSignUp(this, null);
            termsDialog.dismiss();
            return Unit.INSTANCE;
        }));
    }

    private void showEmailLoginView() {
        btnContinueWithEmail.setVisibility(View.VISIBLE);
        btnContinueWithEmail.setOnClickListener(view -> getBottomSheetDialog().show());
    }

    private void showFacebookLoginView() {
        btnContinueWithFacebook.setVisibility(View.VISIBLE);
        // The same drawable is passed for both icon arguments, so the icon does not change with
        // the background contrast.
        btnContinueWithFacebook.setBackgroundContrastingIcon(R.drawable.arrow_right_icon_opacity_30, R.drawable.arrow_right_icon_opacity_30);
        onClickListenerFacebook();
    }

    private void showAdLoginView() {
        btnContinueWithEmail.setVisibility(View.VISIBLE);
        btnContinueWithEmail.setOnClickListener(view -> termsDialog.show(() -> {
            // The AD login activity class is resolved from the auth strategy at click time rather
            // than when the button is set up.
            Intent intent = new Intent(getApplicationContext(), AppStrategiesFactory.Companion.getInstance().getAuthStrategy().getAdLoginClass());
            startActivity(intent);
            termsDialog.dismiss();
            return Unit.INSTANCE;
        }));
    }

    private void setupTextView(TextView tv, String message, int textColor) {
        tv.setText(message);
        tv.setTextColor(textColor);
    }

    private void setupTopbar(StatusbarConfig.StatusIconsColor color) {
        // Null is passed as the first argument, and ToolbarConfig.getNoOverrides() leaves the
        // toolbar as it is while only the status icons are recolored.
        TopBarConfig.INSTANCE.configTopBar(null, this, new StatusbarConfig.Builder()
                .setStatusIconsColor(color)
                .build(), ToolbarConfig.Companion.getNoOverrides());
    }
}
