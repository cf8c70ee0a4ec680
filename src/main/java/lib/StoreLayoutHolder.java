/*
 * Caches the child views of one store row for StoreListAdapter, kept in the row's tag.
 */
package lib;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class StoreLayoutHolder {
	public StoreLayoutHolder() {
	}

	RelativeLayout buttonLayout; 
	TextView 
	tvStore,
	tvUStock,
	tvNStock,
	tvSStock,
	tv1,tv2,tv3;
}
