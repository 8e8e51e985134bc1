/*
 * The app's entry screen. When the privacy flag is on and the user has not agreed, it first shows
 * a required privacy dialog; agreeing leads to the splash layout and refusing calls finishTask.
 * The splash posts a delayed task that opens HomeActivity and finishes this activity.
 */
package ad.grid;

import com.abs.packs.workout.fit.R;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "bbz";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void setAppTheme() {
        setTheme(R.style.dz);
    }

    @Override
    protected void initViews() {
        // The dialog appears only when both conditions hold; otherwise the splash shows at once.
        if (AppFlags.isPrivacyPolicyEnabled() && !PrivacyDialog.isAgreed(this)) {
            PrivacyDialog.with(this)
                    .setContentUrl("file:///android_asset/privacy_content.html")
                    .setRequired(true)
                    .show(new PrivacyDialog.PrivacyListener() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                showSplash();
                            } else {
                                finishTask();
                            }
                        }
                    });
        } else {
            showSplash();
        }
    }

    private void showSplash() {
        setContentView(R.layout.a_);

        // Passes a delay of 2000 to ThreadUtils.postDelayed before moving on.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMainAndFinish();
            }
        }, 2000);
    }

    private void openMainAndFinish() {
        // If the activity is already finishing when the task runs, HomeActivity is not started,
        // but finish is still called.
        if (!isFinishing()) {
            ActivityLauncher.from(this).start(HomeActivity.class);
        }
        finish();
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because the content view is set in showSplash instead.
        return 0;
    }
}
