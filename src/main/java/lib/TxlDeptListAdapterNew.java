/*
 * Binds ButtonView items to rows inflated from area_list_itemnew. Each row's child views are
 * cached in a ButtonLayoutHolder kept in the row's tag, so reused rows skip findViewById. Styling
 * depends on state. The row at the inherited selectedPosition gets white text on its four data
 * text views and the month_on background, and every other row is passed to the inherited
 * showPlainLook. keepPlainLook receives the same five views once per holder, right after they are
 * looked up and before the holder is stored in the tag.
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

//元素集
public class TxlDeptListAdapterNew extends NesBaseAdapter {
    /**
     * Held by reference, not copied. getCount and getView read it on every call, so a null list
     * makes them throw NullPointerException.
     */
    ArrayList<ButtonView> arrayList = null;

    /**
     * These fields are overwritten at each getView call and only mirror the views of the row bound
     * last.
     */
    ButtonLayoutHolder buttonLayoutHolder;
    RelativeLayout buttonLayout = null;
    TextView tv1 = null;
    TextView tv2 = null;
    TextView tv3 = null;
    TextView tvID = null;
    TextView tvName = null;
    TextView tvValue1 = null;
    TextView tvValue2 = null;
    TextView tvValue3 = null;
    LayoutInflater inflater;

    //构造方法
    public TxlDeptListAdapterNew(ArrayList<ButtonView> buttonListView,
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
        // The position serves as the id, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated unattached, with a null parent and attachToRoot false, because the list
            // view attaches returned rows itself.
            convertView = inflater.inflate(R.layout.area_list_itemnew, null, false);
        }

        // A reused row already has its holder in the tag. Only a row without one pays for the
        // lookups and keepPlainLook below.
        buttonLayoutHolder = (ButtonLayoutHolder) convertView.getTag();

        if (buttonLayoutHolder == null) {
            buttonLayoutHolder = new ButtonLayoutHolder();

            buttonLayoutHolder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.LinearLayoutButton);
            buttonLayoutHolder.tvID = (TextView) convertView.findViewById(R.id.tvID);
            buttonLayoutHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            buttonLayoutHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            buttonLayoutHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            buttonLayoutHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            buttonLayoutHolder.tvValue1 = (TextView) convertView.findViewById(R.id.tvValue1);
            buttonLayoutHolder.tvValue2 = (TextView) convertView.findViewById(R.id.tvValue2);
            buttonLayoutHolder.tvValue3 = (TextView) convertView.findViewById(R.id.tvValue3);

            // Runs only when the holder is built, so once per inflated row, not on every bind. It
            // gets the same five views that showPlainLook later receives.
            keepPlainLook(buttonLayoutHolder.buttonLayout, buttonLayoutHolder.tvName, buttonLayoutHolder.tvValue1,
                    buttonLayoutHolder.tvValue2, buttonLayoutHolder.tvValue3);

            convertView.setTag(buttonLayoutHolder);
        }

        buttonLayout = buttonLayoutHolder.buttonLayout;
        tv1 = buttonLayoutHolder.tv1;
        tv2 = buttonLayoutHolder.tv2;
        tv3 = buttonLayoutHolder.tv3;

        tvID = buttonLayoutHolder.tvID;
        tvName = buttonLayoutHolder.tvName;
        tvValue1 = buttonLayoutHolder.tvValue1;
        tvValue2 = buttonLayoutHolder.tvValue2;
        tvValue3 = buttonLayoutHolder.tvValue3;
        //List列表显示最新选项样式
        if (selectedPosition == position) {
            tvName.setSelected(true);
            tvName.setPressed(true);
            // Colours and background are set explicitly because a row is reused across positions.
            // The else branch has to cover the same five views so a row that once showed the
            // selected position can show an unselected one.
            tvName.setTextColor(Color.WHITE);
            tvValue1.setTextColor(Color.WHITE);
            tvValue2.setTextColor(Color.WHITE);
            tvValue3.setTextColor(Color.WHITE);
            buttonLayout.setSelected(true);
            // setBackgroundResource replaces the layout's whole background drawable, not just its
            // selected state.
            buttonLayout.setBackgroundResource(R.drawable.month_on);
        } else {
            tvName.setSelected(false);
            tvName.setPressed(false);
            // Reached for every position except selectedPosition, including every row when no
            // position matches.
            showPlainLook(buttonLayout, tvName, tvValue1, tvValue2, tvValue3);
        }

        // Each field is read again by position, so an index outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
        tvID.setText(arrayList.get(position).tvID);
        tvName.setText(arrayList.get(position).tvName);
        tvValue1.setText(arrayList.get(position).tvValue1);
        tvValue2.setText(arrayList.get(position).tvValue2);
        tvValue3.setText(arrayList.get(position).tvValue3);

        return convertView;
    }


}
