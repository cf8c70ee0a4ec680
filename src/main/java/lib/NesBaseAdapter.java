/*
 * Base for list adapters that highlight one row. It holds the selected index and lets subclasses
 * put back a row's plain text colours and background when a recycled row is not the selected one.
 * keepPlainLook must run on a freshly inflated row before showPlainLook is used, because
 * showPlainLook reads the saved colours.
 */
package lib;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表适配器的基类：记住当前选中的行，子类在 getView 中据此高亮。
 */
public abstract class NesBaseAdapter extends BaseAdapter {

	// 当前选中的行，-1 表示没有
	protected int selectedPosition = -1;

	// 行第一次生成时的文字颜色和背景：复用的行可能还带着选中时的样子，未选中时据此复原
	private ColorStateList[] plainColors;
	private Drawable.ConstantState plainBackground;

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	// 在新生成的行上调用，记下未选中时的样子（只记第一行）
	protected void keepPlainLook(View layout, TextView... texts) {
		// Only the first call records anything; every later row is given that first row's look.
		if (plainColors != null) {
			return;
		}
		plainColors = new ColorStateList[texts.length];
		for (int i = 0; i < texts.length; i++) {
			plainColors[i] = texts[i].getTextColors();
		}
		Drawable bg = layout.getBackground();
		// A ConstantState is kept instead of the Drawable, so each restored row gets its own
		// newDrawable rather than sharing one instance.
		plainBackground = bg == null ? null : bg.getConstantState();
	}

	// 未选中的行：文字颜色和背景复原，并取消选中
	protected void showPlainLook(View layout, TextView... texts) {
		for (int i = 0; i < texts.length; i++) {
			// The texts must be passed in the same order and number as they were to keepPlainLook.
			texts[i].setTextColor(plainColors[i]);
		}
		layout.setSelected(false);
		layout.setBackgroundDrawable(plainBackground == null ? null : plainBackground.newDrawable());
	}
}
