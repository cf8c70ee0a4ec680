/*
 * Backs a list of editable transfer lines: each row shows an item's model read-only and lets the
 * user edit its quantity and remarks in place. The adapter keeps the caller's list, and the text
 * watchers added in getView write each edit straight back into the matching AddTransfer. The
 * caller therefore reads the entered values from that same list, not from the views.
 */
package Adapters;

import android.content.Context;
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

public class AddTransferOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    //定义Context
    private Context mycontext;
    /**
     * Shared with the caller, not copied; getCount and getItem read it, and the watchers in
     * getView change its elements.
     */
    private List<AddTransfer> list;

    public AddTransferOrderAdapter(Context context, List<AddTransfer> list) {
        mycontext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each watcher below is
        // attached to a fresh pair of fields and writes only to the item at this position.
        View view = inflater.inflate(R.layout.transferorderlistitem, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_Modle = (TextView) view
                .findViewById(R.id.saoma_item_saoma_edittext);
        holder.tv_Number = (EditText) view
                .findViewById(R.id.saoma_item_name);
        holder.tv_Remarks = (EditText) view
                .findViewById(R.id.saoma_item_phonenumber);

        holder.tv_Modle.setText(list.get(position).getModle());
        holder.tv_Number.setText(list.get(position).getNumber());
        // Moves the cursor to the end of a non-empty number so further typing appends; a null or
        // empty value keeps the default cursor.
        if (list.get(position).getNumber() != null
                && !list.get(position).getNumber().equals("")) {
            holder.tv_Number.setSelection(list.get(position).getNumber()
                    .length());
        }
        holder.tv_Remarks.setText(list.get(position).getRemarks());
        // For a null or empty remark the else branch puts empty text in the field.
        if (list.get(position).getRemarks() != null
                && !list.get(position).getRemarks().equals("")) {
            holder.tv_Remarks.setSelection(list.get(position).getRemarks()
                    .length());
        } else {
            holder.tv_Remarks.setText("");
        }
        holder.tv_Modle.setText(list.get(position).getModle());
        holder.tv_Number
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // The stored number is upper-cased, so letters typed in lower case are
                        // kept in upper case in the item while the field shows them as typed.
                        list.get(position).setNumber(
                                s.toString().toUpperCase());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s,
                                                  int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = s.toString();
                        // A field holding only "0" is cleared, so a quantity cannot begin with a
                        // typed zero: typing 0 leaves the field empty, while typing 1 then 0 keeps
                        // "10". Clearing fires this watcher again with empty text, so the stored
                        // number ends up empty.
                        if (s.toString().length() == 1) {
                            if (text.equals("0")) {
                                s.clear();
                            }
                        }
                        list.get(position).setNumber(
                                s.toString().toUpperCase());
                    }
                });
        holder.tv_Remarks
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Remarks are stored trimmed, so " ok " in the field is saved as "ok",
                        // while the field itself keeps the spaces.
                        list.get(position).setRemarks(s.toString().trim());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s,
                                                  int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        list.get(position).setRemarks(s.toString().trim());
                    }
                });
        return view;
    }

    private class ViewHolder {
        TextView tv_Stock,tv_Modle;
        EditText tv_Number,tv_Remarks;
    }

}
