/*
 * Binds TypeView items to rows inflated from the type_list layout. Each row's child views are
 * looked up once, kept in a TypeLayoutHolder set as the row's tag, and reused on later binds. On
 * each bind getView copies the holder's views into fields, marks the name text as selected and
 * pressed when the position equals the inherited selectedPosition, then writes five of the item's
 * strings into the row.
 */
package lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nes.nesreport.R;

//元素集
public class TypeListAdapter extends NesBaseAdapter {
    /**
     * The caller's list is kept by reference, not copied. A null list makes getCount and getView
     * throw NullPointerException.
     */
    ArrayList<TypeView> arrayList = null;

    /**
     * These fields are refreshed from the holder at each getView call and describe only the row
     * bound most recently.
     */
    TypeLayoutHolder buttonLayoutHolder;
    RelativeLayout buttonLayout = null;
    TextView tv1 = null;
    TextView tv2 = null;
    TextView tv3 = null;
    TextView tv4 = null;
    TextView tvCustomID = null;
    TextView tvCustomName = null;
    TextView tvSale = null;
    TextView tvStock = null;
    TextView tvZhouzhuan = null;
    TextView tvSalaParent = null;
    LayoutInflater inflater;

    //构造方法
    public TypeListAdapter(ArrayList<TypeView> buttonListView,
                           LayoutInflater inflater) {
        arrayList = buttonListView;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move when items are inserted or removed ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent and attachToRoot false, so the list view can attach the
            // returned row itself.
            convertView = inflater.inflate(R.layout.type_list, null, false);
        }

        //convertView存在 但tag 被摧毁 即buttonLayoutHolder为空 会执行if条件里边的
        //不执行if执行else的直接跳过findviewbyid这个重复性的工作
        buttonLayoutHolder = (TypeLayoutHolder) convertView.getTag();

        if (buttonLayoutHolder == null) {
            //将一些一对一固定的数据控制放在内存中 这样在onclick等方法中调用时就不用调用findviewbyid这个耗费资源的方法
            //但是需要注意的是一些根据数据变化的值得不到！！
            buttonLayoutHolder = new TypeLayoutHolder();

            // The casts require these ids to be a RelativeLayout and TextViews in type_list; a
            // different view type throws ClassCastException at the first bind.
            buttonLayoutHolder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.LinearLayoutButton);
            buttonLayoutHolder.tvCustomID = (TextView) convertView.findViewById(R.id.tvCustomID);
            buttonLayoutHolder.tvCustomName = (TextView) convertView.findViewById(R.id.tvCustomName);
            buttonLayoutHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            buttonLayoutHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            buttonLayoutHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            buttonLayoutHolder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            buttonLayoutHolder.tvSale = (TextView) convertView.findViewById(R.id.tvSale);
            buttonLayoutHolder.tvStock = (TextView) convertView.findViewById(R.id.tvStock);
            // The layout id is spelled tvZhouzhuan while the holder field is tvZhouZhuan; both
            // refer to the same view.
            buttonLayoutHolder.tvZhouZhuan = (TextView) convertView.findViewById(R.id.tvZhouzhuan);
            buttonLayoutHolder.tvSaleParent = (TextView) convertView.findViewById(R.id.tvSaleParent);

            //被摧毁后重新初始化后再存放到tag 以便下次判断
            convertView.setTag(buttonLayoutHolder);
        }

        // Copies the cached views into fields, whether the holder was just built or read from the
        // tag.
        buttonLayout = buttonLayoutHolder.buttonLayout;
        tv1 = buttonLayoutHolder.tv1;
        tv2 = buttonLayoutHolder.tv2;
        tv3 = buttonLayoutHolder.tv3;
        tv4 = buttonLayoutHolder.tv4;

        tvCustomName = buttonLayoutHolder.tvCustomName;
        tvSale = buttonLayoutHolder.tvSale;
        tvStock = buttonLayoutHolder.tvStock;
        tvZhouzhuan = buttonLayoutHolder.tvZhouZhuan;
        tvSalaParent = buttonLayoutHolder.tvSaleParent;
        //List列表显示最新选项样式
        if (selectedPosition == position) {
            // Both branches set tvCustomName's flags, because a reused row would otherwise carry
            // over the flags of the position it showed before.
            tvCustomName.setSelected(true);
            tvCustomName.setPressed(true);
            buttonLayout.setSelected(true);
        } else {
            tvCustomName.setSelected(false);
            tvCustomName.setPressed(false);
        }


        // Fields are read directly from the TypeView by position, so an index outside
        // 0..getCount()-1 throws IndexOutOfBoundsException.
        tvCustomName.setText(arrayList.get(position).customerName);
        tvSale.setText(arrayList.get(position).sale);
        tvStock.setText(arrayList.get(position).channelStock);
        tvZhouzhuan.setText(arrayList.get(position).zhouzhuan);
        tvSalaParent.setText(arrayList.get(position).saleParent);

        return convertView;
    }


}
