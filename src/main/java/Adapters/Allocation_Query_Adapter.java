/*
 * Lists transfer orders and offers per-row actions: approve, void, deliver, delete by long press
 * and edit by tap. Which actions show depends on role flags carried by each Transfer_Order and on
 * the global switches in FinalManager. Approve, void and delete call SoapLib on worker threads,
 * using the server URL and user ID read from the "data" preferences in the constructor. Results
 * come back through myHandler on the thread that built the adapter, which shows a toast and calls
 * refresh to redraw. Deliver and edit do no network work; they hand the order's fields to
 * IMEI_Input or Modify_Bill.
 */
package Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lib.SoapLib;

import nes.controls.ToastUtil;
import nes.entiy.FinalManager;
import nes.entiy.Transfer_Order;
import nes.nesreport.IMEI_Input;
import nes.nesreport.Modify_Bill;
import nes.nesreport.R;
import nes.nesscanimei.view.DialogUtil;

public class Allocation_Query_Adapter extends BaseAdapter {

    /**
     * Replaced as a whole by refresh; delete removes from it, and approve and void change its
     * items in place.
     */
    private List<Transfer_Order> list;
    private LayoutInflater inflater;
    // 定义Context
    private Context mycontext;

    private String data_IISUrl;
    private String strUserID;

    /**
     * Created without a looper argument, so it binds to the constructing thread's looper; the
     * adapter must be built on a thread that has one, normally the UI thread, so that toasts and
     * redraws run there. Codes 0 (delete), 3 (void) and 99 (approve) carry the updated list; 88
     * carries the server's reply text for a failed approval.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            List<Transfer_Order> list;
            switch (msg.what) {
                case 0:
                    ToastUtil.show(mycontext, "删除单据成功!");
                    list = (List<Transfer_Order>) msg.obj;
                    refresh(list);
                    break;
                case 3:
                    ToastUtil.show(mycontext, "作废单据成功!");
                    list = (List<Transfer_Order>) msg.obj;
                    refresh(list);
                    break;
                case 88:
                    ToastUtil.show(mycontext, msg.obj.toString());
                    break;
                case 99:
                    list = (List<Transfer_Order>) msg.obj;
                    ToastUtil.show(mycontext, "单据审核成功");
                    refresh(list);
                    Log.d("测试", list.toString());
                    break;
            }
        }
    };

    public Allocation_Query_Adapter(Context context, List<Transfer_Order> list) {
        mycontext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;

        // Server address and user ID are read once here, trimmed, with empty strings when missing;
        // every SOAP call below uses these cached values.
        SharedPreferences sharedata = mycontext.getSharedPreferences("data", 0);
        data_IISUrl = sharedata.getString("IISUrl", "").trim();
        strUserID = sharedata.getString("UserID", "").trim();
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
        ViewHolder holder;
        String s = "";

        // Holder reuse: only a new row looks up its views, and a recycled one takes them from its
        // tag. Because rows are reused, every branch below sets each button's visibility and
        // listeners again instead of relying on the inflated defaults.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.billlistitem, null);
            holder = new ViewHolder();
            holder.tv_TransferNm = (TextView) convertView
                    .findViewById(R.id.order_serial_number);
            holder.tv_Remark = (TextView) convertView.findViewById(R.id.order_serial_remark);//备注
            holder.tv_DocumentStatus = (TextView) convertView.findViewById(R.id.order_state);//DocumentStatus
            holder.tv_Call_point = (TextView) convertView.findViewById(R.id.order_srder_gong);
            holder.tv_Transfer_point = (TextView) convertView.findViewById(R.id.order_shou);
            holder.tv_Total = (TextView) convertView.findViewById(R.id.tv_TransferNm);
            holder.tv_Person = (TextView) convertView.findViewById(R.id.order_serial_person);
            holder.tv_List = (TextView) convertView.findViewById(R.id.order_time);
            holder.tv_Examine = (TextView) convertView.findViewById(R.id.tv_modify);//审核
            holder.tv_Abandoned = (TextView) convertView.findViewById(R.id.order_submit);//作废
            holder.tv_Deliver = (TextView) convertView.findViewById(R.id.tv_sendsure);//送货
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Transfer_Order tr = list.get(position);
        holder.tv_TransferNm.setText(tr.getTransferNm());
        holder.tv_DocumentStatus.setText(tr.getDocumentStatus());
        holder.tv_Call_point.setText(tr.getCall_point());
        holder.tv_Transfer_point.setText(tr.getTransfer_point());
        holder.tv_Total.setText(tr.getTotal());
        holder.tv_Person.setText(tr.getPerson());
        holder.tv_Remark.setText(tr.getRemark());
        // The serial list is stored as one string split by semicolons and is shown one entry per
        // line, with a newline after each: "A;B" becomes A and B on separate lines. split drops
        // trailing empty entries, so "A;B;" gives the same result.
        String[] strings = tr.getList().split(";");
        for (int i = 0; i < strings.length; i++) {
            s = s + strings[i] + "\n";
        }
        holder.tv_List.setText("\b" + s);

        // Approve and void are offered only when the item's ProInputRole1 contains "1", and each
        // also needs its own FinalManager switch equal to "1". Once a server call approves or
        // voids the order, that role is set to "0", so both buttons disappear on the next redraw.
        if (list.get(position).getProInputRole1().contains("1")) {
            if (FinalManager.isExamine.equals("1")) {
                holder.tv_Examine.setVisibility(View.VISIBLE);
                holder.tv_Examine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.Builder builder = new DialogUtil.Builder(
                                mycontext);
                        builder.setMessage("确认审核该单据?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Runs only after the user confirms; the dialog is
                                        // dismissed while the request continues on its own thread.
                                        SaveBill_tdd(position);
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                });
            } else {
                holder.tv_Examine.setVisibility(View.GONE);
            }

            if (FinalManager.isDelete.equals("1")) {
                holder.tv_Abandoned.setVisibility(View.VISIBLE);
                holder.tv_Abandoned.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.Builder builder = new DialogUtil.Builder(
                                mycontext);
                        builder.setMessage("是否废除该单据?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // The position is the one this row was drawn with; the
                                        // worker looks the item up again by that index.
                                        BillDeleteAndInvalid_tds(position);
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                });
            } else {
                holder.tv_Abandoned.setVisibility(View.GONE);
            }
        } else {
            holder.tv_Examine.setVisibility(View.GONE);
            holder.tv_Abandoned.setVisibility(View.GONE);
        }

        // Deliver depends on ProInputRole, which must equal "1" exactly, unlike the contains test
        // on ProInputRole1 above.
        if (list.get(position).getProInputRole().equals("1")) {
            holder.tv_Deliver.setVisibility(View.VISIBLE);
            holder.tv_Deliver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mycontext, IMEI_Input.class);

                    // IMEI_Input receives the order number, serial list and total through the
                    // "data" preferences, not the intent; each put is committed synchronously
                    // before startActivity runs.
                    SharedPreferences.Editor editor = mycontext
                            .getSharedPreferences("data", 0).edit();
                    editor.putString("num", list.get(position).getTransferNm())
                            .commit();
                    editor.putString("list", list.get(position).getList())
                            .commit();
                    editor.putString("sum", list.get(position).getTotal())
                            .commit();
                    intent.putExtra("codez", "");
                    intent.putExtra("over", "1");
                    mycontext.startActivity(intent);
                }
            });
        } else {
            holder.tv_Deliver.setVisibility(View.GONE);
        }
        // Long-press delete and tap-to-edit share one gate: the trimmed
        // UpdateAndInvalidAndDeleteRole must equal "1".
        if (list.get(position).getUpdateAndInvalidAndDeleteRole().trim()
                .equals("1")) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    DialogUtil.Builder builder = new DialogUtil.Builder(
                            mycontext);
                    builder.setMessage("是否删除该条目");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The SOAP call runs on a worker thread, because a network
                                    // call on the main thread is refused on Android. The row is
                                    // removed and redrawn on the handler's thread, not on the
                                    // worker.
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String result = SoapLib
                                                    .BillDeleteAndInvalid_TDS(
                                                            data_IISUrl, list
                                                                    .get(position)
                                                                    .getTransferNm(),
                                                            strUserID, "删除");
                                            // Delete treats any reply containing "1" as success,
                                            // while approve and void need exactly "1"; on any
                                            // other reply the row stays and nothing is shown.
                                            if (result.contains("1")) {
                                                // The item is captured here, so the handler removes
                                                // this object and not whatever later sits at the
                                                // index.
                                                final Transfer_Order removed = list.get(position);
                                                myHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        list.remove(removed);
                                                        Message msg = new Message();
                                                        msg.obj = list;
                                                        msg.what = 0;
                                                        // dispatchMessage runs handleMessage at once on the
                                                        // handler's own thread, so the toast and refresh
                                                        // follow the removal directly without queueing
                                                        // another message.
                                                        myHandler.dispatchMessage(msg);
                                                    }
                                                });
                                            }

                                        }
                                    });
                                    thread.start();
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    // Returning true consumes the long press, so the tap listener below does not
                    // also fire.
                    return true;
                }
            });
            // Tapping opens Modify_Bill with the order's fields as extras: in and out carry the
            // transfer and call points, and inid and outid carry the dealer IDs.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("测试000", list.get(position).getTransferNm());
                    Intent intent = new Intent(mycontext, Modify_Bill.class);
                    intent.putExtra("in", list.get(position).getTransfer_point());
                    intent.putExtra("out", list.get(position).getCall_point());
                    intent.putExtra("status", list.get(position)
                            .getDocumentStatus());
                    intent.putExtra("person", list.get(position).getPerson());
                    intent.putExtra("list", list.get(position).getList());
                    intent.putExtra("num", list.get(position).getTransferNm());
                    intent.putExtra("inid", list.get(position).getInDealerID());
                    intent.putExtra("outid", list.get(position).getOutDealerID());
                    intent.putExtra("remark", list.get(position).getRemark());
                    intent.putExtra("total", list.get(position).getTotal());
                    mycontext.startActivity(intent);
                }
            });
        } else {
            // a recycled row must not keep the actions of the row it showed before
            convertView.setOnLongClickListener(null);
            convertView.setOnClickListener(null);
            convertView.setLongClickable(false);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * Swaps in the given list and redraws. Every message in this class passes the adapter's own
     * list, so from the handler this only triggers the redraw; an outside caller can pass a new
     * list.
     */
    public void refresh(List<Transfer_Order> mlist) {
        list = mlist;
        notifyDataSetChanged();
    }

    /**
     * Approves the order at position through SoapLib.SaveBill_TDD. A reply of exactly "1" marks
     * the item as completed and clears ProInputRole1 before message 99 redraws the list; any other
     * reply is forwarded as message 88 and shown as a toast.
     */
    private void SaveBill_tdd(final int position) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = SoapLib.SaveBill_TDD(data_IISUrl, list.get(position)
                        .getTransferNm(), strUserID);
                Log.d("测试", result + "-----------------" + list.get(position).getTransferNm() + strUserID);
                if (result.equals("1")) {
                    list.get(position).setDocumentStatus("已完成");
                    list.get(position).setProInputRole1("0");
                    Message msg = new Message();
                    msg.obj = list;
                    msg.what = 99;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 88;
                    myHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Voids the order with the same SOAP call that delete uses, passing the void operation. On a
     * reply of exactly "1" the item is marked voided, loses ProInputRole1, and message 3 redraws
     * it; any other reply sends no message and shows nothing.
     */
    private void BillDeleteAndInvalid_tds(final int position) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = SoapLib.BillDeleteAndInvalid_TDS(data_IISUrl,
                        list.get(position).getTransferNm(), strUserID, "作废");
                if (result.equals("1")) {

                    list.get(position).setDocumentStatus("作废");
                    list.get(position).setProInputRole1("0");
                    Message msg = new Message();
                    msg.obj = list;
                    msg.what = 3;
                    myHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Cached views of one row, stored in that row's tag by getView.
     */
    private class ViewHolder {
        TextView tv_TransferNm;//单号
        TextView tv_Remark;//备注
        TextView tv_Call_point;//调出网点名称
        TextView tv_Transfer_point;//调入网点名称
        TextView tv_Total;//合计
        TextView tv_Person;//制单人
        TextView tv_List;//串号
        TextView tv_DocumentStatus;//单据状态

        TextView tv_Examine;//审核
        TextView tv_Abandoned;//作废
        TextView tv_Deliver;//发货
    }

}
