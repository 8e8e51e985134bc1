/*
 * Shows progress through a workout as the current action index out of a total, both read from the
 * Intent under ActionDetailActivity's keys. It also shows a banner ad and an icon that
 * StateToggler toggles. The next button and the back button both finish with result code 1, so the
 * caller gets the same result either way. As the IconStateListener, it swaps the icon's drawable
 * when the toggle reports a new state.
 */
package ad.grid;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class ProgressActivity extends BaseActivity implements IconStateListener {
    private static final String TAG = "bdo";
    private ProgressView progressView;
    private ImageView iconView;
    @Override
    protected String getToolbarTitle() {
        return getString(R.string.co);
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
        StatsReporter.newEvent().put("itm", "up").send("wo_clpc");
    }

    @Override
    protected void initViews() {
        iconView = (ImageView) findViewById(R.id.f_);
        // When DeviceFlags is off the icon starts as gj, the same drawable setIconState uses for
        // on; otherwise it keeps the layout's image.
        if (!DeviceFlags.isEnabled()) {
            iconView.setImageResource(R.drawable.gj);
        }
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // This activity is passed both as the context and as the listener that receives
                // the new state.
                StateToggler.toggle(ProgressActivity.this, ProgressActivity.this);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        progressView = (ProgressView) findViewById(R.id.lu);
        View next = findViewById(R.id.ls);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                setResult(1);
                finish();
                StatsReporter.newEvent().put("itm", "ct").send("wo_clpc");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        loadProgress();
        AdBanner banner = (AdBanner) findViewById(R.id.a3);
        AdSlotSecond.showAd(this, banner);
    }

    private void loadProgress() {
        Intent intent = getIntent();
        int numOfActions = intent.getIntExtra(ActionDetailActivity.EXTRA_ACTION_COUNT, -1);
        int index = intent.getIntExtra(ActionDetailActivity.EXTRA_ACTION_INDEX, -1);
        // Missing extras arrive as -1 and are passed on as they are.
        progressView.setTotalNumber(numOfActions);
        progressView.setCurProgress(index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a0;
    }



    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void setIconState(boolean on) {
        if (on) {
            iconView.setImageResource(R.drawable.gj);
        } else {
            iconView.setImageResource(R.drawable.sound_off);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back finishes with the same result code as the next button.
        setResult(1);
        finish();
        StatsReporter.newEvent().put("itm", "bck").send("wo_clpc");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
