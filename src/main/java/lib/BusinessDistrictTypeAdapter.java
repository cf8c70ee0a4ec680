/*
 * Binds BusinessDistrictView items to business_district_type rows, reusing recycled rows and
 * caching their views in a BusinesDistrictLayoutHolder on the row tag. The row whose position
 * matches the base class's selectedPosition gets white name, sale and stock texts over the
 * month_on drawable. Every other row is handed to showPlainLook, and keepPlainLook is applied once
 * to each new row's views before the holder is stored on the tag.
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

public class BusinessDistrictTypeAdapter extends NesBaseAdapter
{
    ArrayList<BusinessDistrictView> arrayList=null;
    BusinesDistrictLayoutHolder buttonLayoutHolder;
    RelativeLayout buttonLayout=null;
    TextView tv1=null;
    TextView tv2=null;
    TextView tv3=null;
    TextView tv4=null;
    TextView tvCustomID=null;
    TextView tvCustomName=null;
    TextView tvSale=null;
    TextView tvStock=null;
    TextView tvZhouzhuan=null;
    TextView tvSalaParent=null;

    LayoutInflater inflater;


    public BusinessDistrictTypeAdapter(ArrayList<BusinessDistrictView> buttonListView, LayoutInflater inflater) {
        this.arrayList=buttonListView;
        this.inflater=inflater;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the item itself; callers cast it back to BusinessDistrictView.
        return arrayList.get(arg0);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids shift whenever items before it are added or
        // removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(convertView == null) {
            // A row view is inflated only when the list has none to recycle.
            view = inflater.inflate(R.layout.business_district_type, null,false);
        }
        buttonLayoutHolder= (BusinesDistrictLayoutHolder) view.getTag();
        // A missing tag marks a new row: its views are found once, given the plain look, and
        // cached so later binds skip findViewById.
        if(buttonLayoutHolder==null){
            buttonLayoutHolder= new BusinesDistrictLayoutHolder();
            buttonLayoutHolder.buttonLayout= (RelativeLayout) view.findViewById(R.id.LinearLayoutButton);
            buttonLayoutHolder.tvCustomID = (TextView) view.findViewById(R.id.tvCustomID);
            buttonLayoutHolder.tvCustomName = (TextView) view.findViewById(R.id.tvCustomName);
            buttonLayoutHolder.tv1=(TextView)view.findViewById(R.id.tv1);
            buttonLayoutHolder.tv2=(TextView)view.findViewById(R.id.tv2);
            buttonLayoutHolder.tvSale = (TextView) view.findViewById(R.id.tvSale);
            buttonLayoutHolder.tvStock = (TextView) view.findViewById(R.id.tvStock);
            keepPlainLook(buttonLayoutHolder.buttonLayout, buttonLayoutHolder.tvCustomName, buttonLayoutHolder.tvSale, buttonLayoutHolder.tvStock);

            view.setTag(buttonLayoutHolder);
        }
        // Copied into fields each call, so after getView these fields describe the last row bound.
        buttonLayout=buttonLayoutHolder.buttonLayout;
        tv1=buttonLayoutHolder.tv1;
        tv2=buttonLayoutHolder.tv2;
        tvCustomName = buttonLayoutHolder.tvCustomName;
        tvSale = buttonLayoutHolder.tvSale;
        tvStock = buttonLayoutHolder.tvStock;

        // Both branches must set the look, since recycled rows keep whatever colours and
        // background their previous position left.
        if(selectedPosition ==position){
            tvCustomName.setSelected(true);
            tvCustomName.setPressed(true);
            tvCustomName.setTextColor(Color.WHITE);
            tvSale.setTextColor(Color.WHITE);
            tvStock.setTextColor(Color.WHITE);
            buttonLayout.setSelected(true);
            buttonLayout.setBackgroundResource(R.drawable.month_on);//选中的图片
        }
        else{
            tvCustomName.setSelected(false);
            tvCustomName.setPressed(false);
            showPlainLook(buttonLayout, tvCustomName, tvSale, tvStock);
        }

        // Name, sale and stock are taken from the item at this position on every bind.
        tvCustomName.setText(arrayList.get(position).GetCustomerName());

        tvSale.setText(arrayList.get(position).GetSale());

        tvStock.setText(arrayList.get(position).GetChannelStock());


        return view;
    }
}
