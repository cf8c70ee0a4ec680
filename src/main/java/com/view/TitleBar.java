/*
 * Builds a title bar that inflates its layout into itself and exposes the left, centre and right
 * parts. init sets the images and centre text, gives the images and right text one shared click
 * listener, and makes touches on the right text dismiss the soft keyboard. The remaining methods
 * toggle visibility, change the right image and text, and show or hide a numeric badge.
 */
package com.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nes.nesreport.R;

public class TitleBar extends LinearLayout {
    private View view;
    private TextView leftText;
    private TextView centertext;
    private TextView righttext;
    private TextView righttext_num;
    private ImageView leftimage;
    private ImageView leftimage_02;
    private ImageView rightimage;
    private Context context;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // View.inflate with this as root attaches the layout's views to the bar, so the lookups
        // below search that inflated content.
        view = inflate(context, R.layout.layout_title, this);
        leftimage = (ImageView) view.findViewById(R.id.id_title_leftimage);
        leftimage_02 = (ImageView) view.findViewById(R.id.id_title_leftimage_02);
        leftText = (TextView) view.findViewById(R.id.left_textView);
        rightimage = (ImageView) view.findViewById(R.id.id_title_rightimage);
        centertext = (TextView) view.findViewById(R.id.id_title_centertext);
        righttext = (TextView) view.findViewById(R.id.id_title_righttext);
        righttext_num = (TextView) view.findViewById(R.id.id_title_right_num);
    }

    public TextView getLeftText() {
        return leftText;
    }

    public ImageView getRightImg() {
        return rightimage;
    }

    /**
     * Returns the second left image, id_title_leftimage_02, not the one whose image init sets.
     */
    public ImageView getLeftImg() {
        return leftimage_02;
    }

    public void init(int resid_leftimage, int resid_rightimage,
                     String resid_centertext, View.OnClickListener listener) {
        // -1 means no right image: it is made INVISIBLE, which keeps its space in the layout.
        if (resid_rightimage == -1) {
            rightimage.setVisibility(View.INVISIBLE);
        } else {
            rightimage.setImageResource(resid_rightimage);
        }
        // The left argument is read in two ways. If it equals R.string.app_name, it is shown as
        // text in leftText and the left image is removed with GONE. Any other value is taken as a
        // drawable id for leftimage.
        if (resid_leftimage == R.string.app_name) {
            leftText.setText(resid_leftimage);
            leftimage.setVisibility(View.GONE);
        } else {
            leftimage.setImageResource(resid_leftimage);
        }
        centertext.setText(resid_centertext);
        // The same listener serves all four views, so it has to tell them apart by the view it
        // receives.
        leftimage.setOnClickListener(listener);
        rightimage.setOnClickListener(listener);
        righttext.setOnClickListener(listener);
        leftimage_02.setOnClickListener(listener);
        // Touching the right text hides the soft keyboard. context must be an Activity; with no
        // focused view nothing is hidden. When the keyboard was hidden, true is returned, which consumes the touch
        // so the click listener does not get it.
        righttext.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = ((Activity) context).getCurrentFocus();
                if (focus == null) {
                    return false;
                }
                return imm.hideSoftInputFromWindow(focus.getWindowToken(),
                        0);
            }
        });
    }

    public void setnums(int nums) {
        // Zero or negative values hide the badge while still setting its text. For example, 3
        // shows "3" and 0 hides it.
        if (nums <= 0) {
            righttext_num.setText(nums + "");
            righttext_num.setVisibility(View.GONE);
        } else {
            righttext_num.setText(nums + "");
            righttext_num.setVisibility(View.VISIBLE);
        }
    }
    public void setrightimg(int img){
        rightimage.setImageResource(img);
    }
    /**
     * show is a View visibility constant such as View.VISIBLE or View.GONE, passed straight
     * through.
     */
    public void righttext_numshow(int show) {
        righttext_num.setVisibility(show);
    }

    public void set_righttext(String str) {
        righttext.setText(str);
    }

    /**
     * isShown is true only if this view and every ancestor are visible.
     */
    public boolean rightTextShow() {
        return righttext.isShown();
    }

    public boolean rightimgShow() {
        return rightimage.isShown();
    }

    public void setVisibilityForRightText(int mode) {
        righttext.setVisibility(mode);
    }

    public void setVisibilityForRightImg(int mode) {
        rightimage.setVisibility(mode);
    }
    public void setVisibilityFprLeftText(int mode){
        leftText.setVisibility(mode);
    }
    public void setVisibilityForLeftImg(int mode) {
        leftimage.setVisibility(mode);
    }
    public void setVisibilityForLeftImg_02(int mode) {
        leftimage_02.setVisibility(mode);
    }
}
