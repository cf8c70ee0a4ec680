/*
 * Displays one read-only row per AgentScoring.ScoringList entry, filling a serial number, a name
 * and three further text columns from its fields. Rows are recycled through convertView, with a
 * ViewHolder kept in the view's tag, so findViewById runs only when a row is first inflated.
 */
package Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nes.nesreport.AgentScoring;
import nes.nesreport.R;

public class ScoringAdapter extends BaseAdapter {
    /**
     * Kept by reference; getCount and getView read it each time they are called.
     */
    private List<AgentScoring.ScoringList> mScoringList = null;
    private Context mContext;
    public ScoringAdapter(Context context,List<AgentScoring.ScoringList> users){
        this.mContext = context;
        this.mScoringList = users;
    }
    @Override
    public int getCount() {
        return mScoringList.size();
    }

    @Override
    public AgentScoring.ScoringList getItem(int position) {
        Log.d("position000",position+"");
        return mScoringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("1111",position+"");
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listviewitem,null);
            holder = new ViewHolder();
            holder.tx_arrayno = (TextView) convertView.findViewById(R.id.arrayno);
            holder.tx_name = (TextView) convertView.findViewById(R.id.quyu);
            holder.tx_day = (TextView) convertView.findViewById(R.id.ri);
            holder.tx_month = (TextView) convertView.findViewById(R.id.yue);
            holder.tx_quarter = (TextView) convertView.findViewById(R.id.ji);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on every call, including for recycled rows, so no text from a
        // previous position remains.
        AgentScoring.ScoringList slList = mScoringList.get(position);
        // Appending "" turns the value into a String, so setText displays it as text and never
        // treats a number as a resource id.
        holder.tx_arrayno.setText(slList.ayyayno+"");
        holder.tx_name.setText(slList.name);
        holder.tx_day.setText(slList.ri);
        holder.tx_month.setText(slList.yue);
        holder.tx_quarter.setText(slList.ji);
        return convertView;
    }
    private class ViewHolder {
        TextView tx_arrayno;
        TextView tx_name;
        TextView tx_day;
        TextView tx_month;
        TextView tx_quarter;
    }
}
