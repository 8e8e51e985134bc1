/*
 * Short-lived screen that plays a hint animation and closes itself. FiveStarDialog sets
 * pendingShow when it opens the market, and showPending or showOnOppo later launch this activity
 * once. onCreate queues MSG_SHOW after 400 ms. That message registers a receiver for the home key,
 * starts the icon animations on the first pass, and schedules MSG_HIDE after AUTO_DISMISS_DELAY.
 * MSG_HIDE unregisters the receiver, clears the icon animations and finishes. A touch, a home-key
 * press while not idle, or finishNow also end the screen.
 */
package ad.grid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class HomeKeyHintActivity extends BaseActivity2 {

    private static final int MSG_SHOW = 1;
    private static final int MSG_HIDE = 2;
    /**
     * Four seconds after the first MSG_SHOW, MSG_HIDE closes the screen unless it has already been
     * closed.
     */
    private static final long AUTO_DISMISS_DELAY = 4000;
    private static final int FADE_DURATION = 600;
    private static final int WAIT_DURATION = 500;
    private static final int SHAKE_DURATION = 500;
    private static final int SLIDE_DURATION = 600;

    private ImageView firstIcon;
    private ImageView secondIcon;
    private LinearLayout container;
    /**
     * started guards against replaying the opening animation; idle is true until MSG_SHOW runs and
     * lets onHomeKeyPressed send MSG_HIDE only once; animated limits the shake-and-slide sequence
     * to one replay.
     */
    private boolean started = false;
    private boolean idle = true;
    private boolean animated = false;
    private BroadcastReceiver homeKeyReceiver = null;

    /**
     * Static one-shot flag shared with FiveStarDialog; showPending clears it when it launches the
     * activity.
     */
    public static boolean pendingShow;

    private final String reasonExtra = "reason";
    private final String homeKeyReason = "homekey";
    /**
     * The system sends this broadcast with a reason extra; the receiver below reacts only when
     * that extra equals "homekey".
     */
    IntentFilter closeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    /**
     * Bound to the main looper, so both messages touch views and finish the activity on the UI
     * thread.
     */
    private Handler handler = new Handler(AppApplication.getInstance().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:{
                    // A new receiver is created and registered on each MSG_SHOW, and it is
                    // unregistered in MSG_HIDE or onStop, whichever runs first.
                    homeKeyReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                                String reason = intent.getStringExtra(reasonExtra);
                                if (homeKeyReason.equals(reason)) {
                                    onHomeKeyPressed();
                                }
                            }
                        }
                    };
                    AppApplication.getInstance().registerReceiver(homeKeyReceiver, closeFilter);
                    firstIcon = (ImageView) findViewById(R.id.e1);
                    secondIcon = (ImageView) findViewById(R.id.e2);
                    container = (LinearLayout) findViewById(R.id.ha);
                    final AnimatedView animatedView = (AnimatedView) findViewById(R.id.j3);
                    // The first pass fades in the container, starts the animated view after 300
                    // ms, and shakes the first icon after 400 ms; the shake then chains into
                    // dismissIcons.
                    if (!started) {
                        started = true;
                        animatedView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animatedView.play();
                            }
                        }, 300);
                        fadeIn(container);
                        animated = false;
                        firstIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shakeIcon(firstIcon);
                            }
                        }, 400);
                    }
                    setIdle(false);
                    // The hasMessages check keeps a single pending auto-dismiss, so a repeated
                    // MSG_SHOW does not extend or duplicate the timeout.
                    if (!handler.hasMessages(MSG_HIDE)) {
                        handler.sendEmptyMessageDelayed(MSG_HIDE, AUTO_DISMISS_DELAY);
                    }
                    break;
                }

                case MSG_HIDE:{
                    if (started) {
                        started = false;
                    }
                    if (homeKeyReceiver != null) {
                        AppApplication.getInstance().unregisterReceiver(homeKeyReceiver);
                        homeKeyReceiver = null;
                    }
                    if (firstIcon != null) {
                        firstIcon.clearAnimation();
                    }
                    if (secondIcon != null) {
                        secondIcon.clearAnimation();
                    }
                    finish();
                    break;
                }
                default:break;
            }
        }
    };

    /**
     * Launches the hint only when the device manufacturer matches the name checked here, ignoring
     * case; on other devices pendingShow stays set.
     */
    public static void showOnOppo(Context context) {
        if (DeviceInfo.getManufacturer().equalsIgnoreCase("OPPO")) {
            showPending(context);
        }
    }

    public static void showPending(Context context) {
        if (pendingShow) {
            pendingShow = false;
            Intent intent = new Intent(context, HomeKeyHintActivity.class);
            // FLAG_ACTIVITY_NO_HISTORY keeps this screen off the back stack once the user leaves
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cc);
        scheduleShow();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    public void scheduleShow() {
        handler.sendEmptyMessageDelayed(MSG_SHOW, 400);
    }

    public void onHomeKeyPressed() {
        // A home-key press while idle is ignored, as is any press after the first, because
        // setIdle(true) blocks repeats.
        if (!idle) {
            handler.sendEmptyMessage(MSG_HIDE);
            setIdle(true);
        }
    }

    public void finishNow() {
        handler.sendEmptyMessage(MSG_HIDE);
    }

    private void setIdle(boolean idle) {
        this.idle = idle;
    }

    private void fadeIn(final View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.f, 1.f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha);
        set.setDuration(FADE_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Drops the icon by 3 pixels and tilts it about both axes over 500 ms. On completion it
     * reveals the second icon and hands both icons to dismissIcons.
     */
    private void shakeIcon(final View hover) {
        hover.setVisibility(View.VISIBLE);
        float moveY = 3f;

        ObjectAnimator animY = ObjectAnimator.ofFloat(hover, "translationY", 0.f, moveY);
        ObjectAnimator animRotX = ObjectAnimator.ofFloat(hover, "rotationX", 0.f, 10.f);
        ObjectAnimator animRotY = ObjectAnimator.ofFloat(hover, "rotationY", 0.f, -10.f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animY, animRotX, animRotY);
        set.setDuration(SHAKE_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                secondIcon.setVisibility(View.VISIBLE);
                hover.clearAnimation();
                dismissIcons(firstIcon, secondIcon);
            }
        });
        set.start();

    }

    private void dismissIcons(final View first, final View second) {
        int width = ScreenUtils.dpToPx(200);
        int off = ScreenUtils.screenHeight;
        // Slide distance is the screen height minus 200 dp, upward; for example, a 1920 px screen
        // at density 3 gives -(1920 - 600) = -1320, and the second icon moves half that, -660, in
        // 300 ms instead of 600 ms.
        int target = -(off - width);

        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(first, "alpha", 1.0f, 0.0f);
        ValueAnimator ofObject = ObjectAnimator.ofObject(first, "translationY", new FloatEvaluator(), 0, target);

        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(second, "alpha", 1.0f, 0.0f);
        ValueAnimator ofObject2 = ObjectAnimator.ofObject(second, "translationY", new FloatEvaluator(), 0, target / 2);
        ofFloat2.setDuration(300);
        ofObject2.setDuration(300);
        ofFloat.setDuration(SLIDE_DURATION);
        ofObject.setDuration(SLIDE_DURATION);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ofFloat, ofObject, ofFloat2, ofObject2);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animator animation) {
                // The check gates setAlpha, which the platform provides from HONEYCOMB on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    first.clearAnimation();
                    second.clearAnimation();
                    // On the first completion the first icon is made opaque again and the shake
                    // runs a second time; animated then stays true, so the second completion does
                    // not restart it.
                    if (!animated) {
                        first.setAlpha(1f);
                        shakeIcon(firstIcon);
                        animated = true;
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        // The receiver is registered on the application context, so it is released here as well as
        // in MSG_HIDE in case the activity stops first.
        if (homeKeyReceiver != null) {
            AppApplication.getInstance().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
