/*
 * Shows one row per AddTransfer with its model name and two editable fields, quantity and remarks.
 * The list passed to the constructor is used directly, so text watchers in getView write each edit
 * into the caller's AddTransfer objects. A lone "0" typed into the quantity field is cleared
 * rather than stored.
 */
package Adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import nes.entiy.AddTransfer;
import nes.nesreport.R;

public class Product_Adpater extends BaseAdapter {
    private Context mycontext;
    private LayoutInflater inflater;
    private String strUserID; // 用户名
    private String data_IISUrl; // 提交地址文件连接
    private String[] productList;
    private List<AddTransfer> list;
    private String Return;

    /**
     * The list is kept by reference, not copied.
     */
    public Product_Adpater(Context context, List<AddTransfer> list) {
        this.mycontext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };
    private List<AddTransfer> mData;

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {

        // A new row is inflated on every call. The holder is neither tagged nor reused, and each
        // row gets fresh watchers.
        convertView = inflater.inflate(R.layout.product_list_item, null);

        ViewHolder holder = new ViewHolder();

        holder.name = (TextView) convertView.findViewById(R.id.name);

        holder.number = (EditText) convertView.findViewById(R.id.number);

        holder.remark = (EditText) convertView.findViewById(R.id.remark);

        holder.number.setText(list.get(position).getNumber());

        holder.remark.setText(list.get(position).getRemarks());

        if(list.get(position).getNumber() != null && !list.get(position).getNumber().equals("")) {
            holder.number.setSelection(list.get(position).getNumber().length());
        }
        if(list.get(position).getRemarks() != null && !list.get(position).getRemarks().equals("")){
            holder.remark.setSelection(list.get(position).getRemarks().length());
        }
        holder.remark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Remarks are saved trimmed, so typing " ok " stores "ok" while the field still
                // shows the spaces.
                list.get(position).setRemarks(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                list.get(position).setRemarks(s.toString().trim());
            }
        });
        holder.number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                list.get(position).setNumber(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only a single "0" is cleared: "0" becomes empty, while "05" and "10" are kept.
                // s.clear() runs the watchers again, which store the empty text before the last
                // line stores it once more.
                String string = s.toString();
                //当输入字符长度为1，且输入了0时，清空输入框即可
                if(s.toString().length() == 1 && string.equals("0")){
                    s.clear();
                }
                list.get(position).setNumber(s.toString().trim());
            }
        });
        // The watchers are attached by this point, so these setText calls fire them. A stored
        // remark " x " is saved back as "x", and a stored number "0" is cleared and saved as
        // empty.
        AddTransfer cv = list.get(position);

        holder.name.setText(cv.getModle());
        holder.number.setText(cv.getNumber());
        holder.remark.setText(cv.getRemarks());

        return convertView;
    }

    private class ViewHolder {
        TextView name;
        EditText number;
        EditText remark;
    }

}
