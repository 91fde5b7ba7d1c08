package cn.dorridex.machine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.dorridex.machine.widget.datapicker.OnWheelChangedListener;
import cn.dorridex.machine.widget.datapicker.WheelView;
import cn.dorridex.machine.widget.datapicker.adapter.AbstractWheelTextAdapter;
import cn.norvemex.purchase.base.BaseActivity;

import java.util.Calendar;

/**
 * Bottom-sheet date picker built like SelCityActivity, with year, month and day wheels that start
 * at today. The extra "title" names it; the chosen date goes back with RESULT_OK as the ints
 * RESULT_YEAR, RESULT_MONTH (1-12) and RESULT_DAY.
 */
public class DatePickerActivity extends BaseActivity {

    public static final String RESULT_YEAR = "result_year";
    public static final String RESULT_MONTH = "result_month";
    public static final String RESULT_DAY = "result_day";
    public static final String TITLE = "title";

    /** The first year offered, as the device forms' year lists start. */
    private static final int MIN_YEAR = 1950;

    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;

    @Override
    protected void initView() {
        // Reuses the sheet of SelCityActivity: dimmed backdrop, title bar and a wheel container.
        setContentView(R.layout.activity_sel_city);
        findViewById(R.id.view_bg).getBackground().setAlpha(153);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntentExtra(TITLE));
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        LinearLayout wheels = new LinearLayout(this);
        wvYear = addWheel(wheels);
        wvMonth = addWheel(wheels);
        wvDay = addWheel(wheels);
        ((LinearLayout) findViewById(R.id.layout_container)).addView(wheels);
    }

    private WheelView addWheel(LinearLayout wheels) {
        WheelView wheel = new WheelView(this, null);
        wheel.setVisibleItems(5);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    @Override
    protected void initData() {
        Calendar today = Calendar.getInstance();
        // Ten years ahead, so that a warranty's end can be picked too.
        wvYear.setViewAdapter(new NumberAdapter(this, MIN_YEAR, today.get(Calendar.YEAR) + 10, "年"));
        wvMonth.setViewAdapter(new NumberAdapter(this, 1, 12, "月"));
        wvYear.setCurrentItem(today.get(Calendar.YEAR) - MIN_YEAR);
        wvMonth.setCurrentItem(today.get(Calendar.MONTH));
        updateDays();
        wvDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

        // The number of days follows the year and month shown.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wvYear.addChangingListener(listener);
        wvMonth.addChangingListener(listener);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(MIN_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(wvDay.getCurrentItem(), days - 1);
        wvDay.setViewAdapter(new NumberAdapter(this, 1, days, "日"));
        wvDay.setCurrentItem(day);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                setResult(RESULT_OK, new Intent()
                        .putExtra(RESULT_YEAR, MIN_YEAR + wvYear.getCurrentItem())
                        .putExtra(RESULT_MONTH, wvMonth.getCurrentItem() + 1)
                        .putExtra(RESULT_DAY, wvDay.getCurrentItem() + 1));
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * The numbers min..max, each followed by label.
     */
    static class NumberAdapter extends AbstractWheelTextAdapter {
        private final int min;
        private final int max;
        private final String label;

        NumberAdapter(Context context, int min, int max, String label) {
            super(context);
            this.min = min;
            this.max = max;
            this.label = label;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (min + index) + label;
        }
    }
}
