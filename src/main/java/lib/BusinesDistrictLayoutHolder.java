/*
 * Caches the views of one business district row so they are stored on the row tag and reused.
 */
package lib;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class BusinesDistrictLayoutHolder {
    RelativeLayout buttonLayout;
    TextView tv1;
    TextView tv2;
    TextView tvSale;
    TextView tvStock;
    TextView tvCustomID;
    TextView tvCustomName;
}
