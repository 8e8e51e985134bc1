/*
 * Base screen for activities. onCreate applies the theme, inflates the subclass layout, sets up
 * the toolbar and then calls the subclass's initViews, in that order. onResume records the resume
 * time and sends a page_show event, and onPause sends a basc event carrying the seconds since
 * resume. Each event can carry extra keys from the subclass's param hooks, merged into the JSON.
 * Every lifecycle and click callback is wrapped in matching Xray trace enter and exit calls.
 */
package ad.grid;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public abstract class BaseActivity extends BaseActivity2 implements PageNameProvider{
    protected Toolbar toolbar;
    protected boolean loaded = false;
    /**
     * Both stay -1 until the first onResume and onPause run; onPause measures the visit from
     * resumeTime.
     */
    protected long resumeTime = -1;
    protected long pauseTime = -1;

    protected abstract void initViews();
    protected abstract String getToolbarTitle();
    protected abstract int getLayoutId();

    @Override
    public String getPageTag() {
        // Returns the parent tag passed in the intent extra, or "Unknown" when there is no intent
        // or no such extra.
        Intent intent = getIntent();
        if (intent != null) {
            String parentTag = intent.getStringExtra("extra_wo_parent_tag");
            if (parentTag != null) {
                return parentTag;
            }
        }
        return "Unknown";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so that inflated views read their attributes
        // from it.
        setAppTheme();
        // A layout id of 0 skips inflation. initToolbar then leaves the field null if the toolbar
        // id is not found, and it tolerates that.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initToolbar();
        initViews();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    protected void setAppTheme() {
        setTheme(R.style.g_);
    }

    protected void initToolbar() {
        toolbar = findViewById(R.id.b1);
        if (toolbar != null) {
            toolbar.setTitle(getToolbarTitle());
            toolbar.setTitleTextColor(0xFFACA7D9);
            toolbar.setNavigationIcon(R.drawable.g1);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    navigateBack();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    protected void navigateBack() {
        finish();
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Skipping the event still calls exit first, which keeps every enter paired with an exit.
        // resumeTime is already set, so onPause can still time the visit.
        if (TextUtils.isEmpty(getTag())) {
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", getTag());
            // Merged after "page" is put, so a subclass key named page overrides it. If a
            // JSONException is thrown, the partly built object is still reported below.
            mergeJson(jsonObject, getPageShowParams());
        } catch (JSONException e) {
            XraySDK.uploadException(e);
        }
        StatsReporter.reportJson("page_show", jsonObject);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    public void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        pauseTime = System.currentTimeMillis();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", getTag());
            // Whole seconds by integer division: resumed at 10000 ms and paused at 12999 ms gives
            // 2999 / 1000 = 2. Unlike onResume, this runs even when getTag() is empty, and a
            // JSONException skips the report.
            jsonObject.put("page_sh_t", (System.currentTimeMillis() - resumeTime) / 1000);
            mergeJson(jsonObject, getPageHideParams());
            StatsReporter.reportJson("basc", jsonObject);
        } catch (JSONException e) {
            XraySDK.uploadException(e);
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    /**
     * Copies every key of child into parent and overwrites equal keys; a null child leaves parent
     * unchanged.
     */
    private void mergeJson(JSONObject parent, JSONObject child) throws JSONException {
        if (child != null) {
            Iterator<String> iterator = child.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                parent.put(key, child.get(key));
            }
        }
    }

    protected JSONObject getPageShowParams() throws JSONException {
        return null;
    }

    protected JSONObject getPageHideParams() throws JSONException {
        return null;
    }

    protected void onPageLoad(){

    }

    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onStart() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStart");
        super.onStart();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStart");
    }

    @Override
    public void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * Returns early if the activity is already finishing, so finish is not called twice. On
     * Lollipop and later the task is also removed from the recent-tasks list.
     */
    protected void finishTask() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
