/*
 * Extends the IMEI sales row of ImeiSalesReturnNewAdapter with customer name, phone and sex
 * fields, and writes each edit straight back into the row's ShangBaoEntiy from getList(). Every
 * call builds a fresh row: the parent row is made without a recycled view and placed at the top of
 * a newly inflated layout. As a result, no watcher or listener carries over from one row to
 * another, at the cost of inflating on every call.
 */
package Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import nes.entiy.ShangBaoEntiy;
import nes.nesreport.R;

/**
 * 销量上报的列表：每行是 ImeiSalesReturnNewAdapter 的串码、价格、备注一行，
 * 下面加上顾客姓名、电话和性别，输入的内容写回该行的 ShangBaoEntiy。
 */
public class ShangBaoListViewAdapter extends ImeiSalesReturnNewAdapter {

	public ShangBaoListViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing null instead of convertView keeps the parent from reusing a view that is already
		// nested inside one of these layouts.
		View row = super.getView(position, null, parent);
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_shangbao_item, null);
		// Index 0 puts the parent row above the customer fields, full width and only as tall as
		// its content.
		view.addView(row, 0, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		final ShangBaoEntiy entiy = getList().get(position);
		EditText name = (EditText) view.findViewById(R.id.saoma_item_name);
		EditText phone = (EditText) view.findViewById(R.id.saoma_item_phonenumber);
		RadioGroup sex = (RadioGroup) view.findViewById(R.id.saoma_item_sex);
		RadioButton boy = (RadioButton) view.findViewById(R.id.saoma_item_sex_b1);
		RadioButton girl = (RadioButton) view.findViewById(R.id.saoma_item_sex_b2);

		// 先填入已有内容，再加监听
		name.setText(entiy.getUserName());
		phone.setText(entiy.getUserPhone());
		// Sex is stored as a button's label text, so it is matched by comparing labels; a stored
		// value that matches neither label leaves both buttons unchecked.
		if (boy.getText().toString().equals(entiy.getSex())) {
			boy.setChecked(true);
		} else if (girl.getText().toString().equals(entiy.getSex())) {
			girl.setChecked(true);
		}

		name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The entity is updated on each edit, so it is current whenever it is read,
				// without copying from the fields at submit time.
				entiy.setUserName(s.toString());
			}
		});
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				entiy.setUserPhone(s.toString());
			}
		});
		// Because the stored choice was checked before this listener was added, it fires only on
		// later changes.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 保存所选按钮上的文字（男/女）
				RadioButton checked = (RadioButton) group.findViewById(checkedId);
				entiy.setSex(checked.getText().toString());
			}
		});
		return view;
	}
}
