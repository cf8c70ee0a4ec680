/*
 * Caches a department row's layout and two text views for reuse.
 */
package lib;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class DeptLayoutHolder {
    RelativeLayout buttonLayout;
    TextView tv1;
    TextView tv2;
}
