/*
 * A horizontal row made of a label, a minus button, an editor and a plus button, working in one of
 * two modes chosen by the pickerType attribute. In up/down mode the editor is a numeric EditText
 * whose value is clamped to minValue and maxValue by both the buttons and the text watcher. In
 * click mode the editor is a DateEditText, and the buttons move its date by whole years within a
 * budget of addCount steps. Mode-specific methods use whichever editor was created, so getDate,
 * setDate and setFragmentManager need click mode, and setNumberValue needs up/down mode.
 */
package com.bratara.ms03.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.utils.SystemTools;

import java.util.Date;

public class MeiPicker extends LinearLayout{
    public static final int DATE_CHOOSE_MODE_CLICK = 1;
    public static final int DATE_CHOOSE_MODE_UP_DOWN = 2;
    private ImageView imageViewAdd,imageViewReduce;
    private TextView tvLabel;
    private EditText editTextContent;
    private DateEditText dateEditText;
    /**
     * count is the number of years added so far and countMax is the number still allowed. Their
     * sum stays at the addCount attribute.
     */
    private int maxValue = 9999,minValue = 0,value = 0,type = DATE_CHOOSE_MODE_CLICK,countMax = 0,count = 0;
    private Context context;
    private String label = "";
    public MeiPicker(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public MeiPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public MeiPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    public MeiPicker(Context context, String label) {
        super(context);
        this.context = context;
        this.label = label;
        init(null);
    }

    public void setLabel(String label){
        this.label = label ;
        tvLabel.setText(label);
        tvLabel.setVisibility(VISIBLE);
    }

    private void init(AttributeSet attrs){
        // Defaults differ by path: built from XML, a missing attribute gives maxValue 99999 and
        // type 2 (up/down); built in code, the fields keep 9999 and click mode.
        if(attrs!=null) {
            if(attrs!=null) {
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeiPicker);
                maxValue = a.getInteger(R.styleable.MeiPicker_maxValue, 99999);
                minValue = a.getInteger(R.styleable.MeiPicker_minValue, 0);
                value = a.getInteger(R.styleable.MeiPicker_defaultValue, 0);
                type = a.getInteger(R.styleable.MeiPicker_pickerType, 2);
                countMax = a.getInteger(R.styleable.MeiPicker_addCount, 0);
                label = a.getString(R.styleable.MeiPicker_label);
                a.recycle();
            }
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This params object is shared by the label and the minus button, so both get a 10 px
        // right margin.
        layoutParams.setMargins(0, 0, 10, 0);
        tvLabel = new TextView(getContext());
        tvLabel.setText(label);
        tvLabel.setLayoutParams(layoutParams);
        tvLabel.setTextColor(getResources().getColor(R.color.black));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        imageViewReduce = new ImageView(getContext());
        imageViewReduce.setImageDrawable(context.getResources().getDrawable(R.drawable.reduce_blue));
        imageViewReduce.setLayoutParams(layoutParams);
        imageViewReduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doReduce();
            }
        });
        // Children are added in display order: label, minus, editor, then plus. A type other than
        // 1 or 2 creates no editor.
        addView(tvLabel);
        addView(imageViewReduce);
        if(type == DATE_CHOOSE_MODE_UP_DOWN) {
            initNumberEdit();
        } else  if(type == DATE_CHOOSE_MODE_CLICK) {
            initDateEdit();
        }
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(10, 0, 0, 0);
        imageViewAdd = new ImageView(getContext());
        imageViewAdd.setImageDrawable(context.getResources().getDrawable(R.drawable.add_blue));
        imageViewAdd.setLayoutParams(layoutParams1);
        imageViewAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doAdd();
            }
        });
        addView(imageViewAdd);
    }

    /**
     * In up/down mode the value goes up by one and stays at or below maxValue. In click mode one
     * year is added only while budget remains; for example, with addCount 2 a third press does
     * nothing.
     */
    private void doAdd(){
        if(type == DATE_CHOOSE_MODE_UP_DOWN) {
            value++;
            if (value > maxValue) {
                value = maxValue;
            }
            editTextContent.setText(value+"");
        }else if(countMax>0){
            count++;countMax--;
            dateEditText.add(DateEditText.TYPE_YEAR);
        }
    }

    /**
     * Undoes year steps only as far as the starting year, since count falls to zero after as many
     * reduces as adds, and each reduce returns one step to the budget.
     */
    private void doReduce(){
        if(type == DATE_CHOOSE_MODE_UP_DOWN) {
            value--;
            if (value < minValue) {
                value = minValue;
            }
            editTextContent.setText(value+"");
        }else if(count>0){
            count--;countMax++;
            dateEditText.reduce(DateEditText.TYPE_YEAR);
        }
    }

    /**
     * dateEditText exists only in click mode, so in up/down mode this throws NullPointerException.
     */
    public Date getDate(){
        return dateEditText.getDate();
    }

    public void setDate(Date date){
        dateEditText.setDate(date);
    }

    private void initDateEdit(){
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1);
        dateEditText = new DateEditText(getContext());
        dateEditText.setLayoutParams(lp);
        dateEditText.setBackground(getResources().getDrawable(R.drawable.dash_bg_bottom));
        // The date editor starts disabled. Android calls touch listeners only on enabled views, so
        // no picker opens until it is enabled, for example by dateChooseMode.
        dateEditText.setEnabled(false);
        int pad = SystemTools.dip2px(context,10);
        dateEditText.setPadding(pad,pad,pad,pad);
        addView(dateEditText);
    }

    public void setFragmentManager(FragmentManager fm) {
        dateEditText.setFragmentManager(fm);
    }
    private void initNumberEdit(){
        editTextContent = new EditText(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1);
        editTextContent.setBackground(getResources().getDrawable(R.drawable.dash_bg_bottom));
        int pad = SystemTools.dip2px(context,10);
        editTextContent.setPadding(pad,pad,pad,pad);
        lp.setMargins(20,0,20,0);
        editTextContent.setLayoutParams(lp);
        editTextContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text leaves value unchanged, so the field can be cleared while typing. Any
                // other text is parsed and clamped into range.
                if(!editTextContent.getText().toString().equals("")) {
                    // Digits beyond int range are taken as the maximum.
                    try {
                        value = Integer.valueOf(editTextContent.getText().toString());
                    } catch (NumberFormatException e) {
                        value = maxValue;
                    }
                    if (value > maxValue) {
                        value = maxValue;
                    }
                    if (value < minValue) {
                        value = minValue;
                    }
                    // Rewriting only when the text differs ends the recursion caused by setText
                    // firing this listener again. For example, with max 100, typing 150 sets 100,
                    // and the second pass finds the text equal and stops. Input 007 becomes 7.
                    if (!String.valueOf(value).equals(editTextContent.getText().toString()))
                        editTextContent.setText(value + "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs on both gaining and losing focus. Empty text becomes 0, and the watcher
                // then clamps it; for example, with minValue 5, the text 0 becomes 5.
                if (editTextContent.getText().toString().equals("")) {
                    value = 0;
                }
                editTextContent.setText(value + "");
            }
        });
        addView(editTextContent);
        editTextContent.setText(value+"");
    }

    public int getNumberValue(){
        return value;
    }

    /**
     * The value set here is not clamped directly, but setText triggers the watcher, which clamps
     * it and rewrites the text. Needs up/down mode, because editTextContent is null otherwise.
     */
    public void setNumberValue(int value){
        this.value = value;
        editTextContent.setText(value+"");
    }

    /**
     * Passes the enabled state to both buttons and whichever editor exists.
     */
    @Override
    public void setEnabled(boolean enabled) {
        imageViewAdd.setEnabled(enabled);
        imageViewReduce.setEnabled(enabled);
        if(editTextContent!=null)editTextContent.setEnabled(enabled);
        if(dateEditText!=null)dateEditText.setEnabled(enabled);
    }

    /**
     * Up/down shows the year buttons and locks the date field. Any other mode hides the buttons
     * and enables the field so a tap opens its picker.
     */
    public void dateChooseMode(int mode){
        if(mode==DATE_CHOOSE_MODE_UP_DOWN) {
            if(dateEditText!=null)dateEditText.setEnabled(false);
            imageViewAdd.setVisibility(VISIBLE);
            imageViewReduce.setVisibility(VISIBLE);
        }else{
            if(dateEditText!=null)dateEditText.setEnabled(true);
            imageViewAdd.setVisibility(GONE);
            imageViewReduce.setVisibility(GONE);
        }
    }
}
