/*
 * Backs a list of editable return rows, each showing a scanned code, a price and a remark from a
 * ShangBaoEntiy. The adapter owns its own ArrayList: setList copies entries in, and text watchers
 * in getView write every edit straight back into those entries, so getList always holds the
 * current input. Scan-button taps and long-press deletions are reported through SaoMaListener,
 * which must be set before either can happen because it is called without a null check.
 */
package Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import nes.entiy.ShangBaoEntiy;
import nes.nesreport.R;

public class ImeiSalesReturnNewAdapter extends BaseAdapter {

    SaoMaListener saoMaListener;
    public void setSaoMaListener(SaoMaListener saoMaListener) {
        this.saoMaListener = saoMaListener;
    }



    /**
     * onSaoMaListener receives the index of the row whose scan button was tapped. onOrderNumber is
     * called after a row has been removed through the long-press dialog, once the list has changed
     * and a redraw has been requested.
     */
    public interface SaoMaListener {
        void onSaoMaListener(int position);

        void onOrderNumber();
    }

    /**
     * Replaces the current entries with those of lList; lList itself is not kept. No redraw is
     * requested here, so the caller must call notifyDataSetChanged.
     */
    public void setList(List<ShangBaoEntiy> lList) {
        list.clear();
        list.addAll(lList);
    }

    public void clearList() {
        list.clear();
    }
    /**
     * An int argument selects List.remove(int), so this removes by index; itemid outside
     * 0..getCount()-1 throws IndexOutOfBoundsException.
     */
    public void deleteData(int itemid) {
        list.remove(itemid);
    }

    /**
     * Returns the live list, not a copy, so text typed into rows is visible here and changes made
     * by the caller affect the adapter.
     */
    public List<ShangBaoEntiy> getList() {
        return list;
    }

    public void addData(ShangBaoEntiy bean) {
        list.add(bean);
    }

    Context context;
    private List<ShangBaoEntiy> list;

    public ImeiSalesReturnNewAdapter(Context context) {
        this.context = context;
        list = new ArrayList<ShangBaoEntiy>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShangBaoEntiy getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row gets its own
        // watchers and none are left over from another position.
        final View view = LayoutInflater.from(context).inflate(R.layout.imei_sales_return_new_item, null);
        final EditText saoMaText = (EditText) view.findViewById(R.id.saoma_item_saoma_edittext);
        ImageView saomabtn = (ImageView) view.findViewById(R.id.saoma_item_saoma_btn);
        EditText priceText = (EditText) view.findViewById(R.id.price);
        EditText remark = (EditText)view.findViewById(R.id.remark);
        // The text is set before the watchers are added below, so filling the fields does not
        // write back into the entry. The cursor is then moved to the end, and the null/empty check
        // keeps length() from being called on null.
        saoMaText.setText(list.get(position).getCode());
        if(list.get(position).getCode() != null && !list.get(position).getCode().equals("")) {
            saoMaText.setSelection(list.get(position).getCode().length());
        }
        priceText.setText(list.get(position).getPrice());
        if(list.get(position).getPrice() != null && !list.get(position).getPrice().equals("")) {
            priceText.setSelection(list.get(position).getPrice().length());
        }
        remark.setText(list.get(position).getRemark());
        if(list.get(position).getRemark() != null && !list.get(position).getRemark().equals("")) {
            remark.setSelection(list.get(position).getRemark().length());
        }
        saoMaText.setTextColor(context.getResources().getColor(
                R.color.shaobao));
        saomabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saoMaListener.onSaoMaListener(position);
                view.setFocusable(false);
            }
        });
        saoMaText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code is stored upper-cased while the field keeps what was typed: typing
                // "ab12" shows "ab12" but stores "AB12". Both callbacks store the same value.
                list.get(position).setCode(s.toString().toUpperCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                list.get(position).setCode(s.toString().toUpperCase());
            }
        });
        priceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                list.get(position).setPrice(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                list.get(position).setPrice(s.toString());
            }
        });
        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                list.get(position).setRemark(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                list.get(position).setRemark(s.toString());
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Confirming removes this row by its captured index and requests a redraw, so the
                // remaining rows are rebuilt with their new positions. onOrderNumber is notified
                // after that. Returning false leaves the long press unconsumed.
                new AlertDialog.Builder(context).setTitle("是否删除本条信息")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                list.remove(position);
                                notifyDataSetChanged();
                                saoMaListener.onOrderNumber();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return false;
            }
        });
        return view;
    }


}
