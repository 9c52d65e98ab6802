/*
 * Drives a pager with four fixed pages, each plotting one trend line over the same list of
 * PersonStatistics records. instantiateItem inflates a fresh page, then setTabName labels it and
 * initGraphView plots it, both choosing by position 0 to 3. setBills and setRangeType change
 * shared state and call notifyDataSetChanged. That call reloads a countdown which getItemPosition
 * spends, so the pages the pager holds are reported as gone and built again from the current
 * records.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.PersonStatistics;
import com.beltalix.pas.view.graph.Line;
import com.beltalix.pas.view.graph.LineGraph;
import com.beltalix.pas.view.graph.LinePoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DsrAdapter extends PagerAdapter {
    private Context mContext = null;
    /**
     * Countdown of position queries still to be answered with POSITION_NONE. notifyDataSetChanged
     * reloads it from getCount() and getItemPosition takes one off per call.
     */
    private int mChildCount = 0;
    private int rangeType = 7;
    private int dataType = 1;

    /**
     * Stores the value and rebuilds the pages through notifyDataSetChanged.
     */
    public void setRangeType(int rangeType){
        this.rangeType=rangeType;
        notifyDataSetChanged();
    }

    /**
     * Adapter-owned copy: setBills replaces its contents rather than keeping the caller's list, so
     * later edits to that list reach the graphs only through another setBills.
     */
    private ArrayList<PersonStatistics> bills=new ArrayList<>();

    public DsrAdapter(Context context){
        mContext=context;
    }
    /**
     * An empty list clears every graph's points. A null argument makes addAll throw.
     */
    public void setBills(ArrayList<PersonStatistics> bills){
        this.bills.clear();
        this.bills.addAll(bills);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The countdown must be set before super runs, because super notifies the pager, which
        // then asks getItemPosition about each page it holds.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // After a refresh the next four queries return POSITION_NONE, making the pager destroy and
        // re-instantiate those pages. The fifth falls through to super, whose default is
        // POSITION_UNCHANGED.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // Four pages, matching cases 0 to 3 in setTabName and initGraphView.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // check is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page's root view, so removing it takes the whole page out.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the XML root's layout attributes are ignored. The page is
        // then added with MATCH_PARENT width and WRAP_CONTENT height.
        View viewitem = LayoutInflater.from(mContext).inflate(R.layout.activity_dsr_pager_item, null);

        // The constructor binds the title and graph fields and stores the holder as the view's
        // tag.
        ViewHolder holder = new ViewHolder(viewitem);
        setTabName(holder,position);
        initGraphView(holder,position);
        container.addView(viewitem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return viewitem;

    }


    /**
     * Builds one Line with a point per record, in list order, labelled by countdate reformatted
     * from yyyy-MM-dd to MM-dd. It then sets the graph's tip prefix and vertical scale step. A
     * record whose date fails to parse gets no point, but in cases 0 to 2 its value still counts
     * toward maxVal.
     */
    private void initGraphView(ViewHolder vh,int position) {
        Line l=new Line();
        // Starting at 0 means an empty list or all-zero values leave maxVal at 0, so the step
        // falls back to 1.
        float maxVal=0;
        switch (position){
            case 0://在册人数类型
                for (int i = 0; i < bills.size(); i++) {
                    try {
                        Date date=new SimpleDateFormat("yyyy-MM-dd").parse(bills.get(i).getCountdate());
                        String dateStr=new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
                        LinePoint p = new LinePoint(dateStr, bills.get(i).getRegcount());
                        l.addPoint(p);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    if(bills.get(i).getRegcount()>maxVal){
                        maxVal=bills.get(i).getRegcount();
                    }
                }
                vh.dsrTrendLine.setTipPrefix("在册人数");
                // Rounds a fifth of the maximum up to a whole step: a maximum of 23 gives 4.6,
                // which becomes 5.0.
                double step=Math.ceil(maxVal/5);//向上取整
                // The double reaches float through its string form, so 5.0 becomes 5.0f.
                float stepFloat=Float.parseFloat(String.valueOf(step));
                // A maximum of 5 or less uses a step of 1; for example, a maximum of 4 gives step
                // 1.
                vh.dsrTrendLine.setVerticalScaleStep(maxVal>5?stepFloat:1);
                vh.dsrTrendLine.setLine(l);
                break;
            case 1:
                for (int i = 0; i < bills.size(); i++) {
                    try {
                        Date date=new SimpleDateFormat("yyyy-MM-dd").parse(bills.get(i).getCountdate());
                        String dateStr=new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
                        LinePoint p = new LinePoint(dateStr, bills.get(i).getLeavecount());
                        l.addPoint(p);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    if(bills.get(i).getLeavecount()>maxVal){
                        maxVal=bills.get(i).getLeavecount();
                    }
                }
                vh.dsrTrendLine.setTipPrefix("离职人数");
                // Here the step is a fifth of the maximum without rounding, so 23 gives 4.6.
                vh.dsrTrendLine.setVerticalScaleStep(maxVal>5?maxVal/5:1);
                vh.dsrTrendLine.setLine(l);
                break;
            case 2:
                for (int i = 0; i < bills.size(); i++) {
                    try {
                        Date date=new SimpleDateFormat("yyyy-MM-dd").parse(bills.get(i).getCountdate());
                        String dateStr=new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
                        LinePoint p = new LinePoint(dateStr, bills.get(i).getSigncount());
                        l.addPoint(p);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    if(bills.get(i).getSigncount()>maxVal){
                        maxVal=bills.get(i).getSigncount();
                    }
                }
                vh.dsrTrendLine.setTipPrefix("签到人数");
                vh.dsrTrendLine.setVerticalScaleStep(maxVal>5?maxVal/5:1);
                vh.dsrTrendLine.setLine(l);
                break;
            case 3:
                // The rate page tracks no maximum and uses a fixed step of 0.2.
                for (int i = 0; i < bills.size(); i++) {
                    try {
                        Date date=new SimpleDateFormat("yyyy-MM-dd").parse(bills.get(i).getCountdate());
                        String dateStr=new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
                        LinePoint p = new LinePoint(dateStr, bills.get(i).getSignrate());
                        l.addPoint(p);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                vh.dsrTrendLine.setVerticalScaleStep(0.2f);
                vh.dsrTrendLine.setTipPrefix("签到率");
                vh.dsrTrendLine.setLine(l);
                break;
        }
    }

    /**
     * Uses the same labels as the tip prefixes in initGraphView. Any position other than 0 to 3
     * leaves the text untouched.
     */
    private void setTabName(ViewHolder vh,int position) {
        switch (position){
            case 0:
                vh.dsrTrendName.setText("在册人数");
                break;
            case 1:
                vh.dsrTrendName.setText("离职人数");
                break;
            case 2:
                vh.dsrTrendName.setText("签到人数");
                break;
            case 3:
                vh.dsrTrendName.setText("签到率");
                break;
        }
    }

    /**
     * The fields are package-private so DsrAdapter$ViewHolder$$ViewInjector can assign them
     * directly.
     */
    public class ViewHolder{

        @InjectView(R.id.dsr_trend_name)
        TextView dsrTrendName;
        @InjectView(R.id.dsr_trend_line)
        LineGraph dsrTrendLine;

        public void reset() {
        }

        ViewHolder(View view){
            // Binding must happen here, before initGraphView or setTabName touch either field.
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }
}
