/*
 * A labelled text field that opens a drop-down list of checkable options and shows the checked
 * options' texts joined by commas. `updateList` loads text/value pairs and keeps checked any
 * option whose text is already shown. A tap on the field, or a click on the label, opens or closes
 * a `PopupWindow` that holds the list. Each item click toggles that option, and `refreshData`
 * rewrites the field. In single-choice mode, clearing the others and dismissing the popup happen
 * first. `getValue` reads back the checked texts or values.
 */
package com.bratara.ms03.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratara.ms03.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ComboBox extends LinearLayout implements
		View.OnClickListener {
	private Context context;
	private PopupWindow popupwindow;
	private LineEditText let_text;
	private TextView tv_label;
	private ListAdapter listAdapter;
	private List<DataModel> listDatas = new ArrayList<DataModel>();
	private ListView lv_list;
	private LayoutInflater lf;
	/**
	 * Read from the `singleChoice` attribute in `init`; it also changes the field's alignment.
	 */
	private Boolean singleChoice = false;

	public ComboBox(Context context) {
		super(context);
		this.context = context;
		init(null);
	}

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	public ComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	/**
	 * 获取combobox的值
	 * 
	 * @param getTxtValue
	 *            获取text(label)的值
	 * @return
	 */
	public ArrayList<String> getValue(Boolean getTxtValue) {
		// Returns checked entries in list order, e.g. with rows A/1 and B/2 both checked, true
		// gives [A, B] and false gives [1, 2]; none checked gives an empty list.
		ArrayList<String> values = new ArrayList<String>();

		for (DataModel dm : listDatas) {
			if (dm.checked) {
				values.add(getTxtValue ? dm.text : dm.value);
			}
		}
		return values;
	}

	/**
	 * 更新文本框数据
	 */
	private void refreshData() {
		String chooseText = "";
		// Joins the checked texts with commas, e.g. A and C checked gives "A,C". With none
		// checked, the field is emptied.
		for (DataModel dm : listDatas) {
			if (dm.checked) {
				if (chooseText.equals("")) {
					chooseText += dm.text;
				} else {
					chooseText += "," + dm.text;
				}

			}
		}
		let_text.setText(chooseText);
	}

	/**
	 * 初始化控件和事件
	 */
	private void init(AttributeSet attrs) {
		lf = LayoutInflater.from(context);
		lv_list = (ListView) lf.inflate(R.layout.combobox_list, null);
		lv_list.setClickable(true);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataModel dataModel = null;
				// The single-choice path runs only while the popup is showing. It unchecks every
				// other row and closes the popup, so the toggle below leaves at most the tapped
				// row checked.
				if (singleChoice && popupwindow.isShowing()) {
					for (int i = 0; i < listDatas.size(); i++) {
						DataModel dm = listDatas.get(i);
						if (i == position) {
							dataModel = dm;
						} else {
							dm.checked = false;
						}

					}
					popupwindow.dismiss();
				} else {
					dataModel = listDatas.get(position);
				}

				// Only the tapped row's icon is redrawn here; the text field is rebuilt from the
				// data by `refreshData`.
				ImageView imageView = (ImageView) view
						.findViewById(R.id.img_choose);
				if (!dataModel.checked) {
					dataModel.checked = true;
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.check_ok));

				} else {
					dataModel.checked = false;
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.check_no));
				}

                refreshData();

			}
		});

		// Inflated with attach set to true, so the combobox layout becomes this view's child, and
		// the field and label are looked up from it.
		LinearLayout ll = (LinearLayout) lf.inflate(R.layout.combobox, this,
				true);
		let_text = (LineEditText) ll.findViewById(R.id.let_cbx_showText);
		tv_label = (TextView) ll.findViewById(R.id.tv_cbx_label);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.ComboBox);
			singleChoice = typedArray.getBoolean(R.styleable.ComboBox_singleChoice,
					false);
			// 提示信息
			CharSequence txt_hint = typedArray.getText(R.styleable.ComboBox_android_hint);
			let_text.setHint(txt_hint);

			// 文本字体大小
			float textSize = typedArray.getDimension(R.styleable.ComboBox_cobxtextSize, 0);
			// A size of 0 means the attribute is absent, so the layout's own text size is kept.
			if (textSize != 0) {
				let_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}

			// 默认显示文本
			CharSequence defaultText = typedArray.getText(R.styleable.ComboBox_defaultText);
			if (defaultText != null && defaultText != "") {
				let_text.setText(defaultText);
			}

			// 标签说明
			CharSequence txt_label = typedArray.getText(R.styleable.ComboBox_android_label);

			// The colon is always appended, so a missing label attribute shows as "null:".
			tv_label.setText(txt_label + ":");

			// The typed array must be recycled after its last read.
			typedArray.recycle();
		}
		if (singleChoice) {
			let_text.setTextAlign(true);

		}
		tv_label.setOnClickListener(this);
		let_text.setOnTouchListener(new OnTouchListener() {
			private float old_x, old_y;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					old_x = event.getX();
					old_y = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float new_x = event.getX();
					float new_y = event.getY();
					// A touch counts as a tap only if it ends within 5 pixels of where it began on
					// both axes. For example, down at (10,10) and up at (13,12) opens the list,
					// while up at (20,10) does not. Returning true takes every touch event, so the
					// field never gets focus or the keyboard from touches.
					if (Math.abs(new_x - old_x) < 5
							&& Math.abs(new_y - old_y) < 5) {
						showList(v);
					}
					break;

				}
				return true;
			}
		});

		listAdapter = new ListAdapter();
		lv_list.setAdapter(listAdapter);
	}

	/**
	 * 显示列表
	 * 
	 * @param v
	 */
	private void showList(View v) {
		// The popup is built once, on the first show, and its width and height are fixed then. It
		// is 500 pixels tall for six or more options, or sized to its content for fewer. Later
		// calls only toggle it.
		if (popupwindow == null) {
			int height = 500;
			if (listDatas.size() < 6) {
				height = LayoutParams.WRAP_CONTENT;
			}
			 popupwindow = new PopupWindow(lv_list, let_text.getWidth(), height);
			 popupwindow.setBackgroundDrawable(new BitmapDrawable());
			 // A background plus focusable and outside-touchable lets a tap outside the popup
			 // dismiss it.
			 popupwindow.setFocusable(true);
			 popupwindow.setFocusable(true);
			 popupwindow.setOutsideTouchable(true);
			 
			popupwindow.showAsDropDown(let_text, 0, 0);
		} else {
			if (popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				popupwindow.showAsDropDown(let_text);
			}

		}
	}

	/**
	 * 更新列表数据
	 * @param datas 二级数组 第一列为text，第二列为value 例如: { {"checkbox1","value1"}, {"checkbox2"
	 *            ,"value2"} }
	 */
	public void updateList(String[][] datas) {
		// 检查之前的值是否为当前加入行选项
		List<String> defaultValues = Arrays.asList(let_text.getText().toString().split(","));
		listDatas.clear();
		for (int i = 0; i < datas.length; i++) {
			String[] data = datas[i];
			DataModel dm = new DataModel(data[0], data[1],
					defaultValues.contains(data[0]));
			listDatas.add(dm);
		}
		listAdapter.notifyDataSetChanged();
	}
	/**
	 * 数据模型
	 * 
	 */
	class DataModel {

		boolean checked = false;// 默认未选中
		String text = "";// 显示的值
		String value = "";// 实给予后台的值

		DataModel(String text, String value) {
			this.text = text;
			this.value = value;

		}

		DataModel(String text, String value, Boolean checked) {
			this.text = text;
			this.value = value;
			this.checked = checked;
		}
	}

	/**
	 * 显示子item
	 * 
	 */
	class ItemViews {
		TextView tv_content;
		ImageView imageView;
	}

	/**
	 * 下拉列表适配器
	 * 
	 */
	class ListAdapter extends BaseAdapter {

		/**
		 * Map keyed by row position, checked to decide whether to inflate a new row view.
		 */
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		@Override
		public int getCount() {

			return listDatas.size();
		}

		@Override
		public Object getItem(int position) {

			return listDatas.get(position);
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			ItemViews itemViews;
			if (lmap.get(position) == null) {

				convertView = lf.inflate(R.layout.combobox_list_item, null);
				itemViews = new ItemViews();
				itemViews.tv_content = (TextView) convertView
						.findViewById(R.id.tv_li_content);
				itemViews.imageView = (ImageView) convertView
						.findViewById(R.id.img_choose);
				convertView.setTag(itemViews);
			} else {
				itemViews = (ItemViews) convertView.getTag();
			}

			DataModel dataModel = listDatas.get(position);
			itemViews.tv_content.setText(dataModel.text);
			// Only the checked icon is set here; unchecked rows keep the image from the item
			// layout.
			if (dataModel.checked) {
				itemViews.imageView.setImageDrawable(getResources()
						.getDrawable(R.drawable.check_ok));
			}

			return convertView;

		}
	}

	private void showLog(String msg) {
		Log.i("msg", msg);
	}

	@Override
	public void onClick(View v) {
		// Clicking the label opens or closes the list the same way a tap on the field does.
		showList(v);

	}

}
