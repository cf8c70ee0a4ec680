/*
 * Shows one report list that switches among three query categories, "机型", "运营商" and "上柜组合", using
 * the buttons and list inherited from NesThreeGroupList. MyInit wires the three category buttons
 * so that each one starts a query for its category and swaps the button backgrounds to mark the
 * active one. It also runs an initial "机型" query. Returned JSON goes through AnalysisOfData to
 * JsonToEntity. DisplayInfo then builds an adapter over listPrexy and records the shown category
 * in strOpetionFlag. SkipPage reads that flag to choose the next activity and the preference keys
 * it writes.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import lib.ButtonView;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.controls.NesThreeGroupList;

import org.json.JSONObject;

/*****************************
 业务员机型列表页面
 ******************************/
public class ThreeGroupList extends NesThreeGroupList {

    /**
     * Title applied in onResume, so it is set again on every resume and not only on creation.
     */
    final String STRTITLE = "业务员机型";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is registered with the shared activity manager before the superclass sets
        // up the screen.
        myActivityManager.getInstance().addActivity(this, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {

        SetMyTitle(STRTITLE);
        super.onResume();
    }

    /**
     * The initial query uses strDate, while button clicks use strrnm, so the list is filled with
     * "机型" data before any button is pressed.
     */
    @Override
    protected void MyInit() {
        /*初始化句柄，查询日期*/
        btStore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each click re-runs the query with the category name as the second argument. The
                // clicked button gets the active background (day or month) and the other two get
                // day2 or month2.
                StartThreadOfQuery(strrnm, "机型", "");
                //----机型
                btStore.setBackgroundResource(R.drawable.day);
                btDay.setBackgroundResource(R.drawable.month2);
                btGroup.setBackgroundResource(R.drawable.month2);
            }
        });
        btDay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StartThreadOfQuery(strrnm, "运营商", "");
                //----运营商
                btStore.setBackgroundResource(R.drawable.day2);
                btDay.setBackgroundResource(R.drawable.month);
                btGroup.setBackgroundResource(R.drawable.month2);
            }
        });
        btGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StartThreadOfQuery(strrnm, "上柜组合", "");
                //----上柜组合
                btDay.setBackgroundResource(R.drawable.day2);
                btGroup.setBackgroundResource(R.drawable.month);
                btStore.setBackgroundResource(R.drawable.month2);
            }
        });
        btBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toBack();
            }
        });
        StartThreadOfQuery(strDate, "机型", "");

    }

    @Override
    protected void toBack() {
        finish();
    }

    @Override
    protected void SkipPage(ListView v, int i) {

        // SkipPage branches on the category last recorded by DisplayInfo, and any flag other than
        // "机型" or "运营商" falls through to the combination branch. In every branch the clicked row
        // is read as a ButtonView for its ID and name.
        if (strOpetionFlag == "机型") {
            ButtonView data = (ButtonView) v.getItemAtPosition(i);
            String strID = data.GetID();
            String strName = data.GetName();

            Intent intent = new Intent(this, ModelStoreList.class);

            // The selection is passed to the next screen through the preferences editor rather
            // than intent extras. commit writes synchronously, so the values are stored before
            // startActivity. Only the model path also stores typeid "1".
            editor.putString("modelid", strID);
            editor.putString("modelname", strName);
            editor.putString("typeid", "1");
            editor.commit();
            startActivity(intent);
        }
        else if (strOpetionFlag == "运营商") {
            ButtonView data = (ButtonView) v.getItemAtPosition(i);
            String strID = data.GetID();
            String strName = data.GetName();

            Intent intent = new Intent(this, NewTypeList.class);

            editor.putString("brandid", strID);
            editor.putString("brandname", strName);
            editor.commit();
            startActivity(intent);
        }
        else {
            ButtonView data = (ButtonView) v.getItemAtPosition(i);
            String strID = data.GetID();
            String strName = data.GetName();

            Intent intent = new Intent(this, GroupModelList.class);

            editor.putString("zuheID", strID);
            editor.putString("zuheName", strName);
            editor.commit();
            startActivity(intent);

        }
    }

    @Override
    protected void DisplayInfo(String strType) {

        // "机型" is only chosen while btStore is not GONE. If it is GONE, a "机型" result falls to the
        // else branch and the flag becomes "上柜组合", which sends later clicks to GroupModelList. All
        // three branches build the same adapter over listPrexy, and only the flag differs.
        if ((strType == "机型") && btStore.getVisibility() != View.GONE) {
            strOpetionFlag = "机型";
            adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
        } else if (strType == "运营商") {
            strOpetionFlag = "运营商";
            adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
        } else {
            strOpetionFlag = "上柜组合";
            adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
        }
        myList.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // On Back, an open help image is closed first, then the screen always leaves through
        // toBack (finish), and true marks the key as handled. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageView imgHelp = (ImageView) findViewById(R.id.helpimg);
            if (imgHelp.getVisibility() == View.VISIBLE) {
                myhelp_close();
            }
            toBack();
            flag = true;

        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    @Override
    protected void AnalysisOfData(JSONObject jObject) {
        JsonToEntity(jObject);
    }

}
