/*
 * Rating prompt with five tappable stars and an animated hint image that sweeps across the star
 * row, filling stars as it passes. shouldShow decides from RatingSettings whether the prompt may
 * appear now, and records each showing when it says yes. showRatePrompt installs an ActionListener
 * and shows the dialog. Taps on the first three stars or the feedback button route to
 * onSendFeedback, and taps on stars four and five or the rate button route to onRateNow. Each tap
 * first fixes the star images and stops the sweep.
 */
package ad.grid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class FiveStarDialog extends BaseDialog implements View.OnClickListener {

    public static String TAG = "FIVE_STAR_DIALOG";
    private ImageView hintImage;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Stays null until setActionListener is called; while it is null, onClick ignores every click,
     * including the close button.
     */
    private ActionListener actionListener;

    /**
     * Kept in a field so setStarState can stop the sweep once the user picks a star.
     */
    private ObjectAnimator starAnimator;

    public FiveStarDialog(Activity activity) {
        super(activity, R.layout.b4);
    }

    @Override
    public void initViews() {
        hintImage = (ImageView) findViewById(R.id.eo);
        if (DeviceCheck.shouldHideHint()) {
            hintImage.setVisibility(View.INVISIBLE);
        }
        LinearLayout stars = (LinearLayout) findViewById(R.id.fk);
        star1 = (ImageView) findViewById(R.id.ej);
        star2 = (ImageView) findViewById(R.id.ek);
        star3 = (ImageView) findViewById(R.id.el);
        star4 = (ImageView) findViewById(R.id.em);
        star5 = (ImageView) findViewById(R.id.en);
        // The views have not been laid out yet inside onCreate, so both are measured with a zero
        // spec (unspecified mode) to get their natural widths for the sweep distance.
        star1.measure(0, 0);
        int starWidth = star1.getMeasuredWidth();
        stars.measure(0, 0);
        int parentWidth = stars.getMeasuredWidth();
        animateStars(hintImage, star2, star3, star4, star5, starWidth, parentWidth);
    }

    @Override
    public void bindListeners() {
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        findViewById(R.id.b9).setOnClickListener(this);
        findViewById(R.id.km).setOnClickListener(this);
        findViewById(R.id.ei).setOnClickListener(this);
    }

    private void animateStars(final ImageView fakeStarView,
                              final ImageView star2,
                              final ImageView star3,
                              final ImageView star4,
                              final ImageView star5, int startWidth, int parentWidth) {
        float startX = fakeStarView.getTranslationX();
        // The hint travels the row width minus one star width, so it stops over the last star; for
        // example, startX 0, parentWidth 500 and starWidth 100 give endX 400.
        final float endX = startX + parentWidth - startWidth;
        starAnimator = ObjectAnimator.ofFloat(fakeStarView, "translationX", startX, endX);
        starAnimator.setDuration(1 * 1000);
        starAnimator.setStartDelay(700);
        starAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Progress is the current position over endX; with endX 400, a value of 100 gives
                // 0.25, which fills star2. Stars are only ever set to the filled image here, never
                // cleared, so they stay filled as the hint moves on.
                float fraction = animatedValue / endX;
                if (fraction >= 0 && fraction < 0.2) {
                    star1.setImageResource(R.drawable.gh);
                } else if (fraction >= 0.2 && fraction < 0.4) {
                    star2.setImageResource(R.drawable.gh);
                } else if (fraction >= 0.4 && fraction < 0.6) {
                    star3.setImageResource(R.drawable.gh);
                } else if (fraction >= 0.65 && fraction < 0.8) {
                    star4.setImageResource(R.drawable.gh);
                } else if (fraction >= 0.9) {
                    star5.setImageResource(R.drawable.gh);
                }
            }
        });

        // Hides the moving hint once the sweep finishes, leaving only the filled stars visible.
        starAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fakeStarView.setVisibility(View.INVISIBLE);
            }
        });
        starAnimator.start();
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        // The tracing hook is exited on this early path too, so every enterViewOnClick is matched
        // by one exitViewOnClick.
        if (actionListener == null) {
            XrayTraceInstrument.exitViewOnClick();
            return;
        }
        switch (v.getId()) {
            case R.id.ei:
                dismiss();
                break;
            case R.id.b9:  // rate now
                actionListener.onRateNow(this);
                break;
            case R.id.km:  // feedback now
                actionListener.onSendFeedback(this);
                break;

            // Stars one to three send the user to feedback, while stars four and five send them to
            // rating, after the chosen count of stars is drawn.
            case R.id.ej:
                setStarState(R.id.ej);
                actionListener.onSendFeedback(this);
                break;
            case R.id.ek:
                setStarState(R.id.ek);
                actionListener.onSendFeedback(this);
                break;
            case R.id.el:
                setStarState(R.id.el);
                actionListener.onSendFeedback(this);
                break;
            case R.id.em:
                setStarState(R.id.em);
                actionListener.onRateNow(this);
                break;
            case R.id.en:
                setStarState(R.id.en);
                actionListener.onRateNow(this);
                break;
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    private void setStarState(int id) {
        // The sweep is cancelled first so its update listener cannot refill stars after the chosen
        // state is drawn. Stars up to the tapped one get gh, and the rest get gi.
        starAnimator.cancel();
        hintImage.setVisibility(View.INVISIBLE);
        if (id == R.id.ej) {
            //only first star
            star1.setImageResource(R.drawable.gh);
            star2.setImageResource(R.drawable.gi);
            star3.setImageResource(R.drawable.gi);
            star4.setImageResource(R.drawable.gi);
            star5.setImageResource(R.drawable.gi);
        } else if (id == R.id.ek) {
            //twoth star
            star1.setImageResource(R.drawable.gh);
            star2.setImageResource(R.drawable.gh);
            star3.setImageResource(R.drawable.gi);
            star4.setImageResource(R.drawable.gi);
            star5.setImageResource(R.drawable.gi);
        } else if (id == R.id.el) {
            //third star
            star1.setImageResource(R.drawable.gh);
            star2.setImageResource(R.drawable.gh);
            star3.setImageResource(R.drawable.gh);
            star4.setImageResource(R.drawable.gi);
            star5.setImageResource(R.drawable.gi);
        } else if (id == R.id.em) {
            //four star
            star1.setImageResource(R.drawable.gh);
            star2.setImageResource(R.drawable.gh);
            star3.setImageResource(R.drawable.gh);
            star4.setImageResource(R.drawable.gh);
            star5.setImageResource(R.drawable.gi);
        } else if (id == R.id.en) {
            //five star
            star1.setImageResource(R.drawable.gh);
            star2.setImageResource(R.drawable.gh);
            star3.setImageResource(R.drawable.gh);
            star4.setImageResource(R.drawable.gh);
            star5.setImageResource(R.drawable.gh);
        }
    }

    /**
     * Returns true only when all of these checks pass: the asked frequency is the configured one,
     * the app is not yet rated, any frequency-specific condition holds, the show count is below
     * the maximum, and enough hours have passed. A true result also increments the count and
     * stores the current time, so callers should call it only when they will really show the
     * dialog.
     */
    public static boolean shouldShow(RatingSettings.RatingFrequency f) {
        int rate = RatingSettings.getRateFrequency();
        if (f.ordinal() != rate) {
            return false;
        }

        if (RatingSettings.isRated()) {
            return false;
        }

        // USUALLY requires the training countdown to reach the configured number of seconds, and
        // VERY_RADICAL requires a pending trigger.
        if (rate == RatingSettings.RatingFrequency.USUALLY.ordinal()) {
            if (TrainingActivity.countdownSeconds < RatingSettings.getRequiredSeconds()) {
                return false;
            }
        } else if (rate == RatingSettings.RatingFrequency.VERY_RADICAL.ordinal()) {
            if (!RatingSettings.hasPendingTrigger()) {
                return false;
            }
            // The trigger is consumed here, before the count and interval checks, so it is cleared
            // even if those checks then return false.
            RatingSettings.setPendingTrigger(0);
        }

        int count = RatingSettings.getShownCount();
        if (count < RatingSettings.getMaxShowCount()) {
            long lastShown = RatingSettings.getLastShownTime();
            long now = System.currentTimeMillis();
            // Whole hours since the last showing, rounded down; shown 30.5 hours ago gives 30,
            // which passes an interval of 24. A stored time of 0 means the prompt has never been
            // shown and bypasses the interval check.
            int delta = (int) ((now - lastShown) / (1000 * 60 * 60));
            if (lastShown == 0 || delta >= RatingSettings.getShowIntervalHours()) {
                RatingSettings.setShownCount(count + 1);
                RatingSettings.setLastShownTime(now);
                return true;
            }
        }
        return false;
    }

    public void showRatePrompt(final Activity context) {
        // Both actions mark the app as rated, which makes later shouldShow calls return false;
        // closing with the close button does not.
        setActionListener(new FiveStarDialog.ActionListener() {
            @Override
            public void onRateNow(Dialog dialog) {
                RatingSettings.setRated(true);
                try {
                    MarketOpener.openMarket(context, context.getPackageName());
                    // Only set when opening the market does not throw, so the home-key hint is
                    // queued only after the user actually leaves for the market; on failure a
                    // toast is shown instead.
                    HomeKeyHintActivity.pendingShow = true;
                } catch (Exception e) {
                    Toaster.show(R.string.a1);
                }
                // Reports which action was taken under the same event name: dt 1 for rating and dt
                // 2 for feedback. A JSON error only skips the report; the dialog is still
                // dismissed.
                try {
                    JSONObject info = new JSONObject();
                    info.put("dt", 1);
                    StatsReporter.reportJson("rcck", info);
                } catch (JSONException ignored) {}
                dialog.dismiss();
            }

            @Override
            public void onSendFeedback(final Dialog dialog) {
                RatingSettings.setRated(true);
                FeedbackLauncher.launch(context);
                try {
                    JSONObject info = new JSONObject();
                    info.put("dt", 2);
                    StatsReporter.reportJson("rcck", info);
                } catch (JSONException ignored) {}
                dialog.dismiss();
            }
        });
        show();

        // Logged after show is called, once per prompt.
        StatsReporter.reportEvent("rcsk", "rcs");
    }

    /**
     * set actionListener for rating click action
     * call before {@link #show()}.
     *
     * @param actionListener
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callbacks receive the dialog itself so the implementation can dismiss it when done.
     */
    public interface ActionListener {
        void onRateNow(Dialog dialog);
        void onSendFeedback(Dialog dialog);
    }
}
