/*
 * Groups a button row's layout and text views so they can be looked up once and reused.
 */
package lib;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class ButtonLayoutHolder {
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
