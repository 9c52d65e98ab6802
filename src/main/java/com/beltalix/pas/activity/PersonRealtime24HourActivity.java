/*
 * Fetches today's per-hour sign-in counts for the organization in the "orgid" extra and plots them
 * on a SlideSelectLineChart. onCreate reads the extras and calls initView, which sets the chart
 * listeners and starts getRealtimeSignNumberList. Its callback parses the response into
 * RealtimeEmployeeNumber rows and passes them to initLineChart. That method builds the X axis from
 * the hours and the Y axis from the peak count. It also builds a line whose points are scaled to
 * 0..1 on both axes, so they line up with those axes. Any touch event that reaches the activity
 * itself finishes it.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.RealtimeEmployeeNumber;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.leafchart.SlideSelectLineChart;
import com.beltalix.pas.leafchart.bean.Axis;
import com.beltalix.pas.leafchart.bean.AxisValue;
import com.beltalix.pas.leafchart.bean.Line;
import com.beltalix.pas.leafchart.bean.PointValue;
import com.beltalix.pas.leafchart.bean.SlidingLine;
import com.beltalix.pas.leafchart.support.OnChartSelectedListener;
import com.beltalix.pas.leafchart.support.OnPointSelectListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class PersonRealtime24HourActivity extends BaseActivity{
    private Context mContext;
    private AppContext mAppContext;
    private TextView mTitle;
    public AlertDialog loginProcessDialog;
    private String orgid = "";
    private String orgname = "";
    SlideSelectLineChart slideSelectLineChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_realtime_24hour);
        mAppContext = (AppContext) getApplication();
        mContext = this;
        // orgid is sent as the OrgID request parameter.
        orgid = this.getIntent().getStringExtra("orgid");
        orgname = this.getIntent().getStringExtra("orgname");
        initView();
    }

    private void initView() {
        mTitle=(TextView)findViewById(R.id.tv_title);
        mTitle.setText("今日上班签到分时统计");
        slideSelectLineChart = (SlideSelectLineChart) findViewById(R.id.select_chart);
        slideSelectLineChart.setOnPointSelectListener(new OnPointSelectListener() {
            /**
             * 点击坐标点的回调
             * @param index 坐标点index
             * @param xLabel 坐标点x轴的标签
             * @param yLabel 坐标点y轴的标签
             */
            @Override
            public void onPointSelect(int index, String xLabel, String yLabel) {
                String result = xLabel + ":" + yLabel;//点击点上显示的的文字
            }
        });

        slideSelectLineChart.setOnChartSelectedListener(new OnChartSelectedListener() {
            /**
             * 图标划出选择区间时的回调
             * @param isChartSelected true, 已选择了滑块,否则为false
             */
            @Override
            public void onChartSelected(boolean isChartSelected) {
            }
        });
        getRealtimeSignNumberList();
    }

    /**
     * Shows a progress dialog, requests GetRealtimeSignNumberList for the logged-in user and
     * orgid, and draws the chart from the parsed list. The dialog is dismissed on both error and
     * response; an empty response leaves the chart untouched.
     */
    public void getRealtimeSignNumberList() {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetRealtimeSignNumberList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("OrgID", orgid)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<RealtimeEmployeeNumber> datalist = JsonUtils.parseRealtimeEmployeeNumber(response);
                            initLineChart(datalist);

                        }
                    }
                });
    }

    /**
     * Sets both axes, the sliding selector and the data line before calling show, so everything
     * the chart draws is in place when show runs.
     */
    private void initLineChart(ArrayList<RealtimeEmployeeNumber> list) {
        Axis axisX = new Axis(getAxisValuesX(list));
        axisX.setAxisColor(Color.parseColor("#33B5E5"))
                .setTextColor(Color.DKGRAY)
                .setHasLines(false)
                .setShowText(true);

        Axis axisY = new Axis(getAxisValuesY(list));
        axisY.setAxisColor(Color.parseColor("#33B5E5"))
                .setTextColor(Color.DKGRAY)
                .setHasLines(false)
                .setShowText(true);
        slideSelectLineChart.setAxisX(axisX);
        slideSelectLineChart.setAxisY(axisY);
        slideSelectLineChart.setSlideLine(getSlideingLine());
        slideSelectLineChart.setChartData(getFoldLine(list));
        slideSelectLineChart.show();
    }

    /**
     * Builds one label per data row, in list order, set to the row's hour. With 20 or more rows
     * only even hours keep their label and odd hours get an empty one, so hours 0 to 23 show 0, 2,
     * ... 22; with fewer rows every hour is shown.
     */
    private List<AxisValue> getAxisValuesX(ArrayList<RealtimeEmployeeNumber> list) {
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < list.size(); i++) {
            int x = list.get(i).getRtime();
            //每隔一小时显示一个刻度标签，否则均不显示
            AxisValue xValue = new AxisValue();
            // This label is the default and is kept whenever the list has fewer than 20 rows.
            xValue.setLabel(String.valueOf(x));
            if (list.size() >= 20) {
                if (x % 2 == 0) {
                    xValue.setLabel(String.valueOf(x));
                } else {
                    xValue.setLabel("");

                }

            }

            axisValues.add(xValue);
        }
        return axisValues;
    }

    /**
     * Labels run from 0 up to the peak count rounded up to a step: step 10 when the peak is above
     * 10, else step 1. A peak of 37 gives ceil(3.7) = 4 and labels 0, 10, 20, 30, 40. A peak of 6
     * gives 0 to 6 in ones. An empty list or all-zero counts give the single label 0.
     */
    private List<AxisValue> getAxisValuesY(ArrayList<RealtimeEmployeeNumber> list) {
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        float ymax = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSignnumber() > ymax) {
                ymax = list.get(i).getSignnumber();
            }
        }
        int ystep=10;
        if (ymax<=10){
            ystep=1;
        }
        double yarrry=Math.ceil(ymax/ystep);//向上取整

        // The loop is inclusive, so there are yarrry + 1 labels and the last one equals ystep *
        // yarrry, the same top value getFoldLine scales against.
        for (int i = 0; i <= yarrry; i++) {
            AxisValue yValue = new AxisValue();
            yValue.setLabel(String.valueOf(ystep*i));
            axisValues.add(yValue);
        }
        return axisValues;
    }

    /**
     * Builds one point per row, with x spread evenly by index, not by hour value, and y scaled
     * against the top Y label from getAxisValuesY. Each point is labelled with its hour and its
     * sign-in count.
     */
    private Line getFoldLine(ArrayList<RealtimeEmployeeNumber> list) {
        List<PointValue> pointValues = new ArrayList<PointValue>();
        float ymax = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSignnumber() > ymax) {
                ymax = list.get(i).getSignnumber();
            }
        }
        // Same rounding as getAxisValuesY, so points are scaled to the top Y label.
        int ystep = 10;
        if (ymax <= 10) {
            ystep = 1;
        }
        // ytop is 0 only for an empty list or all-zero counts; the y calculation below then places
        // points at 0 instead of dividing by zero.
        float ytop = (float) (Math.ceil(ymax / ystep) * ystep);
        int len = list.size();
        double passengerCount;
        // i runs from 1 to size, so each row is read at i - 1.
        for (int i = 1; i <= list.size(); i++) {
            PointValue pv = new PointValue();
            // With 5 rows, x is 0, 0.25, 0.5, 0.75 and 1; a single row sits at 0 instead of
            // dividing by zero.
            float x = len > 1 ? (i - 1) / (len - 1.0f) : 0f;//这里要归一化一下x坐标
            pv.setX(x);
            int y = list.get(i - 1).getSignnumber();
            int stime = list.get(i - 1).getRtime();
            pv.setLabel(stime + "时" + String.valueOf(y) + "人签到");
            passengerCount = y;
            // y is divided by the top Y axis label. With a peak of 37 the top label is 40, so a
            // count of 20 maps to 0.5.
            pv.setY(ytop > 0 ? (float) passengerCount / ytop : 0f);//y坐标也要归一化
            pointValues.add(pv);
        }
        Line line = new Line(pointValues);
        line.setLineColor(Color.parseColor("#33B5E5"))//设置折线颜色
                .setLineWidth(2f)//设置折线宽度
                .setPointColor(Color.parseColor("#33B5E5"))//设置点的颜色
                .setCubic(true)//设置是否为曲线
                .setPointRadius(3)//设置点的半径
                .setFill(true)//设置折线是否有阴影
                .setHasPoints(true)//设置折线是否有点
                .setFillColor(Color.parseColor("#33B5E5"))//设置阴影颜色
                .setLabelColor(Color.parseColor("#33B5E5"))//设置点的标签颜色
                .setHasLabels(true);//设置每个点的标签

        return line;
    }

    /**
     * The sliding selector's line and point use the theme's accent color.
     */
    private SlidingLine getSlideingLine() {
        SlidingLine slidingLine = new SlidingLine();
        slidingLine
                .setSlideLineColor(getResources().getColor(R.color.colorAccent))
                .setSlidePointColor(getResources().getColor(R.color.colorAccent))
                .setSlidePointRadius(3);
        return slidingLine;
    }

    /**
     * Runs only for touches no child view handled, such as a tap outside the chart, and closes the
     * screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
