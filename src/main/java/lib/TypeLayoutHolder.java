/*
 * Caches one TypeListAdapter row's layout and text views, stored as the row's tag so reused rows
 * skip findViewById.
 */
package lib;

import android.widget.RelativeLayout;
import android.widget.TextView;

//物理结构 储存数据项的结构 临时变量 为了不用回收
public class TypeLayoutHolder {
    RelativeLayout buttonLayout;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tvCustomID;
    TextView tvCustomName;
    TextView tvSale;
    TextView tvStock;
    TextView tvZhouZhuan;
    TextView tvSaleParent;
}
