/*
 * Caches the child views of one phone-type row so that getView does not search for them again.
 */
package lib;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class PhoneTypeLayoutHolder {
	RelativeLayout buttonLayout;
	TextView tv1;
	TextView tv2;
	TextView tvName;
	TextView tvValue1;
	TextView tvValue2;
}
