/*
 * Caches the child views of one PrexyView row; only PrexyListAdapterNew fills tv3 and tvValue3.
 */
package lib;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class PrexyLayoutHolder {
	RelativeLayout buttonLayout;
	TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tvID;
	TextView tvName;
	TextView tvValue1;
	TextView tvValue2;
	TextView tvValue3;
}
