/*
 * Builder adds only a Context constructor; every dialog setting comes from AlertDialog.Builder.
 */
package nes.nesscanimei.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框：标题、内容、确定/取消两个按钮，按钮回调收到的是这个对话框本身。
 */
public class DialogUtil {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
