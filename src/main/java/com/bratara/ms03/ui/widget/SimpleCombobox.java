/*
 * Turns a TextView into a drop-down picker that lists TextValueObject items in a PopupWindow, in
 * single-select or multi-select mode. setItems must run first, because it builds the popup's
 * ListView and ParamsAdpaer. A click then creates or resizes the popup and shows it under the
 * view. Picking a row records it in the adapter's selection map. When the popup closes, the
 * selected labels become the visible text and the selected values become the view's tag, which
 * getValue reads back. The adapter and the outer class share listParams and currentIndex, so the
 * adapter always reflects the outer list.
 */
package com.bratara.ms03.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleCombobox extends TextView {
    private Context context;

    private String defaultText="";

    /**
     * May be set from the isMulti XML attribute or from the two-argument constructor; it is copied
     * into the adapter when setItems runs.
     */
    private boolean isMulti=false;
    private List<TextValueObject> listParams=new ArrayList<>();

    private PopupWindow popupWindow;
    private ComboboxListener listener;
    private ListView listView;
    private View comboView;
    private boolean isInitedData=false;
    private Object extensionInfo;
    public void setExtensionInfo(Object extensionInfo){this.extensionInfo=extensionInfo;}
    public  Object getExtensionInfo(){return extensionInfo;}

    public boolean isInitedData(){return isInitedData;}
    public void setListener(ComboboxListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the values of getSelectedItems with commas, in the order the selection map yields
     * them. An empty selection gives "".
     */
    public String getSeletedStrings()
    {
        List<TextValueObject> lst= getSelectedItems();
        String result="";
        for(int i=0;i<lst.size();i++)
        {
            if(result.equals(""))
            {
                result=lst.get(0).getValue();
            }
            else
            {
                result=result+","+lst.get(i).getValue();
            }
        }
        return result;
    }
    /**
     * Returns an empty list before setItems has created the list view. After that it copies the
     * adapter's entries that are marked true.
     */
    public List<TextValueObject> getSelectedItems()
    {
        List<TextValueObject> lst=new ArrayList<>();
        if(listView!=null) {


            if(listView.getAdapter()!=null){

                ParamsAdpaer adpaer = (ParamsAdpaer) listView.getAdapter();
                lst.addAll(adpaer.getSelectItems());
            }

        }
        return lst;
    }
    public String getValue()
    {
        // The tag is written when the popup is dismissed or by setSelectedItem, so this is ""
        // until one of those has run.
        return getTag()!=null?getTag().toString():"";
    }
    public SimpleCombobox(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public SimpleCombobox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public SimpleCombobox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    /**
     * Only this constructor sets multi-select in code; the XML constructors read it from
     * attributes in init.
     */
    public SimpleCombobox(Context context,boolean isMulti) {
        super(context);
        this.isMulti = isMulti;
        this.context = context;
        init(null);
    }
    private void init(AttributeSet attrs) {

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入法弹出（对于不需要输入法使用其他形式显示键盘的，可改用popupwindow.setInputMethodMode(INPUT_METHOD_NEEDED）
                initPopWindow();
                // The popup opens 10 pixels below the combobox.
                popupWindow.showAsDropDown(v, 0, 10);

            }
        });

        if (attrs!=null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleCombobox);
            isMulti=ta.getBoolean(R.styleable.SimpleCombobox_isMulti,false);
          String contentString=  ta.getString(R.styleable.SimpleCombobox_defaultLabel);
          // The background resource also picks the style: the white-border default gets white text
          // and the tree_ex arrow, and any other background gets main_color text and tree_ex_deep.
          int isWhite=ta.getResourceId(R.styleable.SimpleCombobox_comboBG, R.drawable.bg_white_border);
          if(isWhite==R.drawable.bg_white_border){
              setTextColor(getResources().getColor(R.color.white));
              Drawable drawable=getResources().getDrawable(R.drawable.tree_ex);
              // setCompoundDrawables needs explicit bounds, so the arrow is fixed at 16 by 16
              // pixels on the right.
              drawable.setBounds( 0,0,16,16);
              setCompoundDrawables(null,null,drawable,null);
          }
          else{
              setTextColor(getResources().getColor(R.color.main_color));
              Drawable drawable=getResources().getDrawable(R.drawable.tree_ex_deep);
              drawable.setBounds( 0,0,16,16);
              setCompoundDrawables(null,null,drawable,null);
          }

            setBackgroundResource(isWhite);
            defaultText=contentString;

        }

        // Padding of 10dp on every side, converted to pixels for the current density.
        int dp=SystemTools.dip2px(context,10);
        setPadding(dp,dp,dp,dp);

      // When the view is built in code, defaultText is "", so the box starts blank.
      setText(defaultText);

    }
    /**
     * The index of the last picked row. setItems sets it to -1, and ParamsAdpaer.setSelectItem
     * writes it, so single mode can rebuild its one selection from it.
     */
    private int currentIndex=0;
    private void initPopWindow(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard toward this view and then hides it from the window, so the list is
        // not covered by an open keyboard.
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);

        imm.hideSoftInputFromWindow(getWindowToken(),0);
        int width=getWidth();

        if(popupWindow==null) {

            popupWindow=new PopupWindow(SimpleCombobox.this);
            // The popup is always 180dp tall, and its width follows the combobox's current width
            // on every open.
            int height=SystemTools.dip2px(context,180);

            popupWindow = new PopupWindow(comboView, width, height);

            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On close, the adapter's joined labels become the visible text and its joined
                    // values become the tag. In single mode with a pick at index 2, both come from
                    // listParams[2].
                    ParamsAdpaer adapter= (ParamsAdpaer) listView.getAdapter();
                    if(adapter!=null){
                        String label= adapter.getLabels();
                        String text= adapter.getValues();
                        setText(label);
                        setTag(text);

                    }

                }
            });
        }
        // Reattaches the current comboView on every open, since setItems may have inflated a new
        // one after the popup was created.
        popupWindow.setContentView(comboView);
        popupWindow.setWidth(width);


    }

    /**
     * Each call inflates a fresh list and a new adapter with an empty selection map, and sets
     * currentIndex to -1. Selections made before this call are therefore lost.
     */
    public void setItems(List<TextValueObject> list){
        listParams.clear();
        listParams.addAll(list);
        currentIndex=-1;
        comboView =  LayoutInflater.from(context).inflate(R.layout.dialog_simple_select, null);
         listView = (ListView) comboView.findViewById(R.id.lv_simple);
        listView.setAdapter(new ParamsAdpaer(isMulti));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParamsAdpaer adapter= (ParamsAdpaer) listView.getAdapter();
                adapter.setSelectItem(position);
                // Single mode closes the popup on the first pick. Multi mode stays open so more
                // rows can be checked.
                if(!isMulti) {
                    popupWindow.dismiss();
                }
                if(listener!=null){
                    listener.selectedListeners(listParams.get(position),SimpleCombobox.this);
                }

            }
        });
        isInitedData=true;

    }

    /**
     * Needs setItems to have run first, because it uses listView's adapter. Only the first item
     * whose value equals itemValue is selected. It sets the text and tag directly, without waiting
     * for a dismiss.
     */
    public void setSelectedItem(String itemValue){
        ParamsAdpaer adapter= (ParamsAdpaer) listView.getAdapter();
        for(int i=0;i<listParams.size();i++){
            if(itemValue.equals(listParams.get(i).getValue())){
                adapter.setSelectItem(i);
                setText(listParams.get(i).getText());
                setTag(listParams.get(i).getValue());
                break;
            }
        }

    }
    /**
     * Calls setSelectedItem once per value. In single mode each call replaces the previous one, so
     * the last match wins. The text and tag always show only the last match.
     */
    public void setSelectedItems(String[] itemValues){
        for (int i=0;i<itemValues.length;i++){
            setSelectedItem(itemValues[i]);
        }
    }
    /**
     * Empties only the shared item list. The adapter's selection map and the current text and tag
     * are kept.
     */
    public void clear()
    {
        listParams.clear();
    }

    private class ParamsAdpaer extends  BaseAdapter {
        private boolean isMulti=false;
        /**
         * Maps each item to whether it is checked. Iteration follows HashMap order rather than
         * list order, so joined labels and values can come out in any order.
         */
        private HashMap<TextValueObject,Boolean> selectItems=new HashMap<>();

        public ParamsAdpaer(boolean isMulti)
        {
            this.isMulti=isMulti;
        }
        public void setSelectItem(int position)
        {
            // Also updates the outer currentIndex, which getValues and getLabels rely on in single
            // mode.
            currentIndex=position;
            if(listParams.size()>0){

                // Multi mode adds to the selection and never clears it. Single mode clears first,
                // so at most one entry remains.
                if(isMulti)
                {
                    selectItems.put(listParams.get(position),true);
                    this.notifyDataSetChanged();
                }
                else
                {
                    selectItems.clear();
                    selectItems.put(listParams.get(position),true);
                }
            }

        }
        public List<TextValueObject> getSelectItems()
        {
            List<TextValueObject> list=new ArrayList<>();
            for(Map.Entry<TextValueObject,Boolean> item:selectItems.entrySet())
            {
                if(item.getValue())
                {
                    list.add(item.getKey());
                }
            }
            return list;
        }
        public  String getValues(){

            // In single mode this rebuilds the map from currentIndex, so only the last picked row
            // counts, whatever checkbox changes happened in between.
            if(!isMulti && currentIndex>=0)
            {
                setSelectItem(currentIndex);
            }
            String result="";
            Iterator<Map.Entry<TextValueObject,Boolean>> entries=selectItems.entrySet().iterator();
            while(entries.hasNext()){
                Map.Entry<TextValueObject,Boolean> item=entries.next();
                if(item.getValue())
                {
                    if(result.equals(""))
                    {
                        result=item.getKey().getValue();
                    }
                    else
                    {
                        result=result+","+item.getKey().getValue();
                    }
                }

            }
            return result;
        }

        public  String getLabels(){
            if(!isMulti && currentIndex>=0)
            {
                setSelectItem(currentIndex);
            }
            String result="";

            int i=0;
            Iterator<Map.Entry<TextValueObject,Boolean>> entries=selectItems.entrySet().iterator();
            while(entries.hasNext()){
                Map.Entry<TextValueObject,Boolean> item=entries.next();
                i++;
                if(item.getValue())
                {
                    if(result.equals(""))
                    {
                        result=item.getKey().getText();
                    }
                    else
                    {
                        result=result+","+item.getKey().getText();
                    }
                }

            }
            return result;
        }
        @Override
        public int getCount() {
            return listParams.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        private  ViewHolder viewHolder;
        private View currentView;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView.
            currentView =  View.inflate(context, R.layout.listview_item_simple, null);
            final TextValueObject  textValueObject=listParams.get(position);
            if(currentView.getTag()==null) {
                viewHolder = new ViewHolder();
                viewHolder.tvLabel = (TextView) currentView.findViewById(R.id.tv_label);
                viewHolder.cbSelected = (CheckBox) currentView.findViewById(R.id.cb_select);
                // The listener is attached before setChecked below, so drawing the row also writes
                // its checked state, true or false, into selectItems.
                viewHolder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        selectItems.put(textValueObject,isChecked);
                    }
                });
                currentView.setTag(viewHolder);
            }
            else
            {
                viewHolder= (ViewHolder) currentView.getTag();
            }
            viewHolder.tvLabel.setText(textValueObject.getText());
            // A recorded choice in the map takes priority and is copied into the item's own
            // selected flag. Otherwise the item's own flag decides the checkbox.
            if(selectItems.containsKey(textValueObject)){
                viewHolder.cbSelected.setChecked(selectItems.get(textValueObject));
                textValueObject.setSelected(viewHolder.cbSelected.isChecked());
            }
            else {
                viewHolder.cbSelected.setChecked(textValueObject.isSelected());
            }

            // Visibility is changed only in multi mode; in single mode the checkbox keeps whatever
            // visibility the row layout gives it.
            if(isMulti) {
                viewHolder.cbSelected.setVisibility(isMulti?View.VISIBLE:View.GONE);
            }
            return currentView;
        }
        class ViewHolder{
            public TextView tvLabel;
            public CheckBox cbSelected;
        }
    }


    public interface ComboboxListener{
        public void selectedListeners(TextValueObject textValueObject,View view);
    }

}
