/*
 * Binds DeptView items to dept_item rows, reusing recycled rows and caching their views in a
 * DeptLayoutHolder on each row tag. The row at the base class's selectedPosition gets white name
 * text over the txl_on drawable; every other row gets deptcolor text on a transparent background.
 */
package lib;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nes.nesreport.R;

public class DeptListAdapter extends NesBaseAdapter
{

    ArrayList<DeptView> arrayList=null;
    DeptLayoutHolder buttonLayoutHolder;
    RelativeLayout buttonLayout=null;

    TextView tv1=null;
    TextView tv2=null;

    LayoutInflater inflater;


    public DeptListAdapter(ArrayList<DeptView> buttonListView, LayoutInflater inflater) {
        this.arrayList=buttonListView;
        this.inflater=inflater;
    }

    @Override
    public int getCount() {    return arrayList.size();   }

    @Override
    public Object getItem(int arg0) {  return arrayList.get(arg0);      }

    @Override
    public long getItemId(int position) {

        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if(convertView == null) {
            view = inflater.inflate(R.layout.dept_item, null,false);
        }
        // Only a newly inflated row has no tag, so the lookups below run once per row view.
        buttonLayoutHolder= (DeptLayoutHolder) view.getTag();
        if(buttonLayoutHolder==null){
            buttonLayoutHolder= new DeptLayoutHolder();
            buttonLayoutHolder.buttonLayout= (RelativeLayout) view.findViewById(R.id.LinearLayoutButton);
            // tv1 is the tvTime view and later receives the name; tv2, the tvID view, receives the
            // ID.
            buttonLayoutHolder.tv1=(TextView)view.findViewById(R.id.tvTime);
            buttonLayoutHolder.tv2=(TextView)view.findViewById(R.id.tvID);
            view.setTag(buttonLayoutHolder);
        }
        buttonLayout=buttonLayoutHolder.buttonLayout;
        tv1=buttonLayoutHolder.tv1;
        tv2=buttonLayoutHolder.tv2;

        if(selectedPosition ==position){
            tv1.setSelected(true);
            tv1.setTextColor(Color.WHITE);
            buttonLayout.setSelected(true);
            buttonLayout.setBackgroundResource(R.drawable.txl_on);
        }
        else{
            tv1.setSelected(false);
            tv1.setPressed(false);
            // The colour is resolved through the inflater's context on every bind.
            tv1.setTextColor(inflater.getContext().getResources().getColor(R.color.deptcolor));
            buttonLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        tv1.setText(arrayList.get(position).GetName());
        tv2.setText(arrayList.get(position).GetID());


        return view;
    }

}
