/*
 * Lets the user pick one device type from a list passed in the launching intent and returns the
 * choice. Each list entry becomes a TextView tagged with its value. Tapping a row calls
 * drawSelectIcon, which marks only matching rows and records the key in deviceType. The right-hand
 * button sends deviceType back with RESULT_OK and closes the screen.
 */
package com.bratara.ms03.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.TextValueObject;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceTypeActivity extends MS03BaseActivity {
    /**
     * Current selection, kept as a String so it can be compared with each row tag's toString().
     */
    private String deviceType;
    private LinearLayout llContainer;

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.setting_tracker_type;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_choose_device_type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponents();
    }

    private void initAllComponents() {
        setRightOKButtomVisibility(View.VISIBLE);
        // An absent extra gives "0"; an extra of 3 becomes "3" and preselects any row whose tag
        // prints as "3".
        deviceType = getIntent().getIntExtra("deviceType", 0) + "";
        llContainer = (LinearLayout) findViewById(R.id.ll_device_type);
        TextValueObject textValueObject;
        // The extra must hold a List of TextValueObject; rows are added in list order.
        List<TextValueObject> list = (List<TextValueObject>) this.getIntent().getSerializableExtra("deviceTypeList");
        for (int i = 0; i < list.size(); i++) {
            textValueObject = list.get(i);
            llContainer.addView(createText(textValueObject));
        }
        drawSelectIcon(deviceType);
    }

    private TextView createText(final TextValueObject item) {
        TextView tx = new TextView(this);
        tx.setText(item.getText());
        // The tag carries the value that drawSelectIcon compares against and that becomes
        // deviceType.
        tx.setTag(item.getValue());
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        tx.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_edittext_common));
        tx.setTextColor(getResources().getColor(R.color.main_color));
        tx.setPadding(20,20,20,20);
        tx.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       String k = view.getTag().toString();
                       drawSelectIcon(k);
                    }
                }
        );
        return tx;
    }

    /**
     * Walks every row, putting the check drawable on the right of rows whose tag equals key and
     * clearing it on the rest. If no row matches, none is marked, but deviceType still takes key.
     */
    private void drawSelectIcon(String key) {
        for(int i = 0; i < llContainer.getChildCount(); i++){
            TextView tx = (TextView) llContainer.getChildAt(i);
            Drawable drawable= getResources().getDrawable(R.drawable.yes_select);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first, here
            // to 28 by 28 pixels.
            drawable.setBounds(0, 0,28,28);
            tx.setCompoundDrawablePadding(10);
            if(key.equals(tx.getTag().toString())){
                tx.setCompoundDrawables(null,null,drawable,null);
            }else{
                tx.setCompoundDrawables(null,null,null,null);
            }
        }
        deviceType = key;
    }

    @Override
    protected void doClickRightButton(View view) {
        // The result carries deviceType as a String extra, although the activity received it as an
        // int.
        Intent intent = new Intent();
        intent.putExtra("deviceType",deviceType);
        this.setResult(RESULT_OK,intent);
        this.finish();
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }
}
