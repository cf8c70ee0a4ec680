/*
 * Backs a list of BusinessDistrictView items, drawing each row from the business_district layout.
 * getView reuses a recycled row when the list supplies one, finds the child views once and caches
 * them in a BusinesDistrictLayoutHolder on the row tag. It then marks the row selected when its
 * position equals the base class's selectedPosition, and fills the name, sale and stock texts from
 * that position's item.
 */
package lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nes.nesreport.R;

public class BusinessDistrictAdapter extends NesBaseAdapter
{
    /**
     * The caller's list itself, not a copy; getCount and getView read it on every call, so later
     * changes to it show on the next bind.
     */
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


    public BusinessDistrictAdapter(ArrayList<BusinessDistrictView> buttonListView, LayoutInflater inflater){
        this.arrayList=buttonListView;
        this.inflater=inflater;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arrayList.get(arg0);
    }

    @Override
    public long getItemId(int position) {

        // Ids are plain positions, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(convertView == null) {
            view = inflater.inflate(R.layout.business_district, null,false);

        }
        // A recycled row already carries its holder in the tag; only a newly inflated row has none
        // and needs the findViewById lookups.
        buttonLayoutHolder= (BusinesDistrictLayoutHolder) view.getTag();
        if(buttonLayoutHolder==null){
            buttonLayoutHolder= new BusinesDistrictLayoutHolder();
            buttonLayoutHolder.buttonLayout= (RelativeLayout) view.findViewById(R.id.LinearLayoutButton);
            buttonLayoutHolder.tvCustomID = (TextView) view.findViewById(R.id.tvCustomID);
            buttonLayoutHolder.tvCustomName = (TextView) view.findViewById(R.id.tvCustomName);
            buttonLayoutHolder.tv1=(TextView)view.findViewById(R.id.tv1);
            buttonLayoutHolder.tv2=(TextView)view.findViewById(R.id.tv2);
            buttonLayoutHolder.tvSale = (TextView) view.findViewById(R.id.tvSale);
            buttonLayoutHolder.tvStock = (TextView) view.findViewById(R.id.tvStock);
            view.setTag(buttonLayoutHolder);
        }
        // These fields are overwritten on every call, so they point at the views of whichever row
        // was bound last.
        buttonLayout=buttonLayoutHolder.buttonLayout;
        tv1=buttonLayoutHolder.tv1;
        tv2=buttonLayoutHolder.tv2;
        tvCustomName = buttonLayoutHolder.tvCustomName;
        tvSale = buttonLayoutHolder.tvSale;
        tvStock = buttonLayoutHolder.tvStock;
        if(selectedPosition ==position){
            tvCustomName.setSelected(true);
            tvCustomName.setPressed(true);
            buttonLayout.setSelected(true);
        }
        else{
            tvCustomName.setSelected(false);
            tvCustomName.setPressed(false);
            buttonLayout.setSelected(false);
        }

        tvCustomName.setText(arrayList.get(position).GetCustomerName());

        tvSale.setText(arrayList.get(position).GetSale());

        tvStock.setText(arrayList.get(position).GetChannelStock());


        return view;
    }
}
