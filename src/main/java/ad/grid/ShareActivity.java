/*
 * Results screen after a workout. It shows completed days and kcal from the Database, a cover
 * image whose GIF plays once, share buttons and a banner ad. initViews preloads an interstitial,
 * and both back paths try to show it, opening HomeActivity directly when it is not shown. A rating
 * prompt may open when either frequency rule allows it. Clicks and back actions are logged under
 * "wo_rpc" with a short item code.
 */
package ad.grid;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class ShareActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "bdw";

    private AppCompatButton facebookButton;
    private AppCompatButton twitterButton;
    private AppCompatButton moreButton;
    private ImageView coverImage;

    @Override
    protected void setAppTheme() {
        setTheme(R.style.ga);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.cu);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void navigateBack() {
        // When no interstitial is shown, HomeActivity opens directly. This path does not call
        // finish().
        if (!ResultInterstitialGateAlt.tryShow()) {
            ActivityLauncher.from(this).start(HomeActivity.class);
        }
        StatsReporter.newEvent().put("itm","up").send("wo_rpc");
    }

    @Override

    protected void initViews() {
        TextView dayText = (TextView)findViewById(R.id.cm);
        TextView kcalText = (TextView)findViewById(R.id.p);
        coverImage = (ImageView)findViewById(R.id.ay);

        // If the loaded resource is a GIF, its loop count is set to 1 so the animation plays once
        // and stops.
        Glide.with(coverImage).load(R.drawable.ia).into(new DrawableImageViewTarget(coverImage){

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource instanceof GifDrawable) {
                    GifDrawable anim = (GifDrawable)resource;
                    anim.setLoopCount(1);
                }
                super.onResourceReady(resource, transition);
            }
        });

        facebookButton = (AppCompatButton)findViewById(R.id.id);
        twitterButton = (AppCompatButton)findViewById(R.id.ig);
        moreButton = (AppCompatButton)findViewById(R.id.ie);

        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        // Both values are the running totals kept in the Database.
        dayText.setText(String.valueOf(Database.getInstance().getCompletedDays()));
        kcalText.setText(String.valueOf(Database.getInstance().getKcal()));

        AdBanner adView = (AdBanner) findViewById(R.id.hj);
        AdLoaderSecondary.show(this, adView);

        // Preloaded here so that navigateBack and onBackPressed have an ad ready to try.
        ResultInterstitialGateAlt.preload(this);

        // The workout has just ended: ask for a rating when the configured rules allow it.
        if (FiveStarDialog.shouldShow(RatingSettings.RatingFrequency.USUALLY)
                || FiveStarDialog.shouldShow(RatingSettings.RatingFrequency.VERY_RADICAL)) {
            new FiveStarDialog(this).showRatePrompt(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The store opened from the rating prompt now covers this screen.
        HomeKeyHintActivity.showOnOppo(this);
    }

    @Override
    public void onBackPressed() {
        // Opens HomeActivity only when no interstitial is shown, then finishes this screen on both
        // paths.
        if (!ResultInterstitialGateAlt.tryShow()) {
            ActivityLauncher.from(this).start(HomeActivity.class);
        }
        finish();
        StatsReporter.newEvent().put("itm", "bck").send("wo_rpc");
    }

    @Override
    public void onClick(View view) {
        XrayTraceInstrument.enterViewOnClick(this, view);
        // Only the view that matches adds an item code; the cover image is logged without a share
        // action.
        StatsReporter.EventBuilder builder = StatsReporter.newEvent();
        // Matches the clicked view against the buttons stored in initViews.
        if (view.equals(facebookButton)) {
            ShareHelper.shareToPackage(ShareHelper.FACEBOOK_PACKAGE);
            builder.put("itm", "fb");
        } else if (view.equals(twitterButton)) {
            ShareHelper.shareToPackage(ShareHelper.TWITTER_PACKAGE);
            builder.put("itm", "tw");
        } else if (view.equals(moreButton)) {
            ShareHelper.shareApp();
            builder.put("itm", "mr");
        } else if (view.equals(coverImage)) {
            builder.put("itm","cp");
        }
        builder.send("wo_rpc");
        XrayTraceInstrument.exitViewOnClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a9;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }


}
