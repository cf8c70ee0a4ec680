/*
 * Shows a translucent, non-cancelable dialog for editing the customer registration code.
 * SetCustomers prefills the edit box with the code given to the constructor. OK stores the trimmed
 * text under "PollCode" in the "data" preferences, closes the dialog and starts splashScreen,
 * while Cancel only closes the dialog.
 */
package lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import nes.nesreport.R;
import nes.nesreport.splashScreen;

public class CustomerMsg {
    private Context myContext;
    private String PollCode;
    public CustomerMsg(Context mContext,String PollCodes){
        myContext =mContext;
        this.PollCode =PollCodes;
    }


    public void SetCustomers(){
        final Dialog lDialog = new Dialog(myContext,android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_page02);
        // Back presses and outside taps do not close it, so only the two buttons can.
        lDialog.setCancelable(false);
        Button reg_customers_ok = (Button)lDialog.findViewById(R.id.Dialog_02_btn_01);
        Button reg_customers_cancel = (Button)lDialog.findViewById(R.id.Dialog_02_btn_02);
        final EditText myEditText = (EditText)lDialog.findViewById(R.id.Dialog_02_edit);
        TextView  title = (TextView) lDialog.findViewById(R.id.Dialog_02_title);
        title.setText("客户注册码");
        myEditText.setText(PollCode);
        // Puts the cursor after the prefilled code; PollCode must not be null, since length() is
        // called on it.
        myEditText.setSelection(PollCode.length());

        reg_customers_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the code is
                // saved before splashScreen is started.
                SharedPreferences sharedata = myContext.getSharedPreferences("data", 0);
                SharedPreferences.Editor sharedata_editor = sharedata.edit();
                // Trimming drops leading and trailing spaces, so " abc " is stored as "abc".
                sharedata_editor.putString("PollCode",myEditText.getText().toString().trim()).commit();
                lDialog.dismiss();
                Intent intent = new Intent(myContext, splashScreen.class);
                myContext.startActivity(intent);
            }
        });
        reg_customers_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
            }
        });
        lDialog.show();
    }


}
