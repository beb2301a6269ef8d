/*
 * Builds a horizontal form row in code: a label TextView, a content view chosen once by
 * componentType, and, when the showUnitLabel attribute is set, a trailing unit TextView. init
 * reads the layout attributes after the content view exists, so sizes, colours, hint and input
 * type land on whichever view was made. The validation limits live in fields that the attributes
 * or the setters fill. isValid reads them on demand and writes its message through setError on the
 * content view. Only the plain text mode reports edits to the ValidListeners.
 */
package com.bratara.ms03.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.TextValueObject;

import java.util.Date;
import java.util.List;

/**
 * Row of label, content and an optional unit label. The content (child 1) is an EditText, a
 * DateEditText (componentType 1) or a SimpleCombobox (componentType 2, spinner mode); isValid()
 * checks it against canEmpty, the length range and, unless maxValue is -1, the value range.
 */
public class LabelEditText extends LinearLayout {
    /**
     * Values of the componentType attribute; any value other than 1 or 2 gives the plain EditText.
     */
    public static final int COMPONENT_TEXT = 0, COMPONENT_DATE = 1, COMPONENT_SPINNER = 2;
    /**
     * Input types (attribute textType).
     */
    public static final int TYPE_NUMBER_DECIMAL = 3, TYPE_INT = 6, TYPE_PHONE = 7, TYPE_PASSWORD = 8, TYPE_TEXT = 9;
    private Context context;
    private TextView tvLabel;
    private TextView tvContent;
    /**
     * Only the field matching componentType is created and the other two stay null, which is how
     * setInputType, setContentText(Date) and getSelectedDate tell the mode.
     */
    private EditText editTextContent;
    private DateEditText dateEditText;
    private SimpleCombobox simpleCombobox;
    /**
     * Read by init to pick the content view, so it must be set before init runs; the
     * three-argument constructor does that, and XML takes it from the componentType attribute.
     */
    private int componentType = COMPONENT_TEXT;
    /**
     * Passed to SimpleCombobox; only the three-argument constructor sets it, so a row inflated
     * from XML always gets false.
     */
    private boolean multi = false;
    /**
     * A maxValue or maxLength of -1 turns that check off in isValid; the default minValue of 0
     * rejects negative numbers once a maxValue is set.
     */
    private int maxValue = -1, minValue = 0, maxLength = -1, minLength = 0;
    private boolean canEmpty = false;
    private ValidListeners validListeners;

    public interface ValidListeners {
        /**
         * Called with the text after each change.
         */
        void validText(String text);
    }

    public LabelEditText(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public LabelEditText(Context context, int componentType, boolean multi) {
        super(context);
        this.context = context;
        this.componentType = componentType;
        this.multi = multi;
        init(null);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.LabelEditText);
            // componentType has to be known before the content view is built below, so it is read
            // ahead of the other attributes.
            componentType = a.getInt(R.styleable.LabelEditText_componentType, COMPONENT_TEXT);
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvLabel = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 0);
        tvLabel.setLayoutParams(layoutParams);
        addView(tvLabel);
        if (componentType == COMPONENT_SPINNER) {
            simpleCombobox = new SimpleCombobox(context, multi);
            tvContent = simpleCombobox;
        } else if (componentType == COMPONENT_DATE) {
            dateEditText = new DateEditText(context);
            // The date field gets a support FragmentManager only when hosted by a
            // FragmentActivity; otherwise none is set.
            if (context instanceof FragmentActivity) {
                dateEditText.setFragmentManager(((FragmentActivity) context).getSupportFragmentManager());
            }
            tvContent = dateEditText;
        } else {
            editTextContent = new EditText(context);
            editTextContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires after every edit, including those made by setContentText, and passes
                    // the whole text, not just the change.
                    if (validListeners != null) {
                        validListeners.validText(s.toString());
                    }
                }
            });
            tvContent = editTextContent;
            // Gives the plain field the text class by default; the textType attribute below can
            // replace it, while in the other modes setInputType does nothing.
            setInputType(TYPE_TEXT);
        }
        // Zero width with weight 1 makes the content take all width left after the label and the
        // unit label.
        tvContent.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(tvContent);
        if (a != null) {
            if (a.hasValue(R.styleable.LabelEditText_contentSize)) {
                // getDimension already returns pixels, hence COMPLEX_UNIT_PX; a sp or dp unit here
                // would scale the size a second time.
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.LabelEditText_contentSize, 0));
            }
            if (a.hasValue(R.styleable.LabelEditText_labelSize)) {
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.LabelEditText_labelSize, 0));
            }
            tvContent.setHint(a.getText(R.styleable.LabelEditText_hintText));
            tvLabel.setText(a.getText(R.styleable.LabelEditText_labelText));
            if (a.hasValue(R.styleable.LabelEditText_mainColor)) {
                tvLabel.setTextColor(a.getColor(R.styleable.LabelEditText_mainColor, 0));
                tvContent.setTextColor(a.getColor(R.styleable.LabelEditText_mainColor, 0));
            }
            if (a.hasValue(R.styleable.LabelEditText_hintColor)) {
                tvContent.setHintTextColor(a.getColor(R.styleable.LabelEditText_hintColor, 0));
            }
            if (a.hasValue(R.styleable.LabelEditText_textType)) {
                // Runs after the EditText exists; for date and spinner rows setInputType returns
                // at once.
                setInputType(a.getInt(R.styleable.LabelEditText_textType, TYPE_TEXT));
            }
            if (a.getBoolean(R.styleable.LabelEditText_showUnitLabel, false)) {
                TextView tvUnit = new TextView(context);
                tvUnit.setText(a.getText(R.styleable.LabelEditText_unitLabel));
                // Copies the label's colours, which by this point include mainColor if it was set,
                // so the unit matches the label.
                tvUnit.setTextColor(tvLabel.getTextColors());
                addView(tvUnit);
            }
            maxValue = a.getInt(R.styleable.LabelEditText_maxValue1, -1);
            minValue = a.getInt(R.styleable.LabelEditText_minValue1, 0);
            maxLength = a.getInt(R.styleable.LabelEditText_maxLength1, -1);
            minLength = a.getInt(R.styleable.LabelEditText_minLength1, 0);
            canEmpty = a.getBoolean(R.styleable.LabelEditText_canEmpty, false);
            a.recycle();
        }
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    /**
     * Takes the textType codes: 3 decimal, 6 signed integer, 7 phone, 8 password, 9 text.
     */
    public void setInputType(int type) {
        // Null in date and spinner modes, where the input type is left as those views set it.
        if (editTextContent == null) {
            return;
        }
        if (type == TYPE_NUMBER_DECIMAL) {
            editTextContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (type == TYPE_INT) {
            editTextContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (type == TYPE_PHONE) {
            editTextContent.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (type == TYPE_PASSWORD) {
            editTextContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editTextContent.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * The typed text; in spinner mode the shown text of the chosen item.
     */
    public String getContentText() {
        return tvContent.getText().toString();
    }

    public void setContentText(String text) {
        tvContent.setText(text);
    }

    /**
     * Date mode only; null leaves the date as it is.
     */
    public void setContentText(Date date) {
        if (dateEditText != null && date != null) {
            dateEditText.setDate(date);
        }
    }

    /**
     * The date shown in date mode, else null.
     */
    public Date getSelectedDate() {
        return dateEditText == null ? null : dateEditText.getDate();
    }

    public void setSpinnerData(List<TextValueObject> data) {
        simpleCombobox.setItems(data);
    }

    /**
     * The value of the chosen item, "" when none is chosen.
     */
    public String getSelectValue() {
        return simpleCombobox.getValue();
    }

    /**
     * Chooses the item whose value is value.
     */
    public void setSelectedByName(String value) {
        simpleCombobox.setSelectedItem(value);
    }

    public void setErrorText(String text) {
        tvContent.setError(text);
    }

    public void setValidListeners(ValidListeners validListeners) {
        this.validListeners = validListeners;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setCanEmpty(boolean canEmpty) {
        this.canEmpty = canEmpty;
    }

    /**
     * Checks the content and shows why it is wrong on the field; an empty field passes only with
     * canEmpty. A length of -1 and a maxValue of -1 mean no limit.
     */
    public boolean isValid() {
        // Spinner rows are checked by the chosen item's value, not its shown text, so an empty
        // selection counts as empty.
        String text = componentType == COMPONENT_SPINNER ? getSelectValue() : getContentText();
        if (text.equals("")) {
            if (canEmpty) {
                setErrorText(null);
                return true;
            }
            setErrorText(context.getString(R.string.labeltext_valid_tips_cannot_empty));
            return false;
        }
        // Lengths count chars; e.g. with minLength 2 and maxLength 5, "a" and "abcdef" fail while
        // "abc" goes on to the value check.
        if (text.length() < minLength || (maxLength != -1 && text.length() > maxLength)) {
            setErrorText(context.getString(R.string.labeltext_valid_tips_length_range, minLength, maxLength));
            return false;
        }
        // The value check runs only when maxValue is not -1, so a field with only minValue set is
        // never compared.
        if (maxValue != -1) {
            double value;
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                // NaN fails both comparisons below, so text that is not a number is reported as
                // out of range rather than throwing.
                value = Double.NaN;
            }
            // Both bounds are inclusive: with minValue 0 and maxValue 100, "0" and "100" pass,
            // while "-1", "100.5" and "abc" fail.
            if (!(value >= minValue && value <= maxValue)) {
                setErrorText(context.getString(R.string.labeltext_valid_tips_range, minValue, maxValue));
                return false;
            }
        }
        setErrorText(null);
        return true;
    }
}
