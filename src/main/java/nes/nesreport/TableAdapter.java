/*
 * List adapter that shows a list of MMSDemo objects, one row per object, copying each object's six
 * values into the six text views of the mmscontent_itme layout.
 */
package nes.nesreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TableAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<MMSDemo> list;

    public TableAdapter(Context context, List<MMSDemo> list) {
        // The list is stored by reference, so later changes to it show once the adapter is
        // notified.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MMSDemo mmsdemo = (MMSDemo) getItem(position);
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the ViewHolder
        // kept in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mmscontent_itme,null);
            viewHolder.tv_value1 = (TextView) convertView.findViewById(R.id.tv_value1);
            viewHolder.tv_value2 = (TextView) convertView.findViewById(R.id.tv_value2);
            viewHolder.tv_value3 = (TextView) convertView.findViewById(R.id.tv_value3);
            viewHolder.tv_value4 = (TextView) convertView.findViewById(R.id.tv_value4);
            viewHolder.tv_value5 = (TextView) convertView.findViewById(R.id.tv_value5);
            viewHolder.tv_value6 = (TextView) convertView.findViewById(R.id.tv_value6);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_value1.setText(mmsdemo.getTv_value1());
        viewHolder.tv_value2.setText(mmsdemo.getTv_value2());
        viewHolder.tv_value3.setText(mmsdemo.getTv_value3());
        viewHolder.tv_value4.setText(mmsdemo.getTv_value4());
        viewHolder.tv_value5.setText(mmsdemo.getTv_value5());
        viewHolder.tv_value6.setText(mmsdemo.getTv_value6());
        return convertView;
    }

    public static class ViewHolder{
        public TextView tv_value1,tv_value2,tv_value3,tv_value4,tv_value5,tv_value6;
    }

}
