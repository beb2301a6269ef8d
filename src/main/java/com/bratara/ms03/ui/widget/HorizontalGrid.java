/*
 * A horizontally scrolling single-row grid of menu entries, each shown with an icon, a name and
 * its own click listener. addGridItem takes a list of MenuInfo, sizes the grid so that every item
 * gets its own column, and refreshes the inner adapter. The adapter reads the same list object
 * that the view holds. It builds each cell from the item's resource id, name and listener.
 */
package com.bratara.ms03.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;

import java.util.ArrayList;
import java.util.List;

public class HorizontalGrid extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Replaced by the caller's list in addGridItem, so the view and the caller share one list
     * object.
     */
    private List<MenuInfo> itemList = new ArrayList<MenuInfo>();
    private GridViewAdapter adapter;
    private Context context;
    private GridView gridView;

    public HorizontalGrid(Context context) {
        super(context);
        init(context, null, -1);
    }

    public HorizontalGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public HorizontalGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    /**
     * Returns the live list, not a copy, so changes made through it reach the grid after the next
     * refresh.
     */
    public List<MenuInfo> getSelectedList() {
        return itemList;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;
        // Inflating with this as the root attaches the layout to the scroll view. The grid is then
        // set up with the still-empty list, which gives zero columns and zero width.
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_grid, this);
        gridView = (GridView) view.findViewById(R.id.gv_shortcut);
        setGridView();
    }

    /**
     * A null argument is ignored. Otherwise the list is adopted, the grid is resized to its size
     * and the adapter is pointed at it.
     */
    public void addGridItem(ArrayList<MenuInfo> datas) {
        if (null == datas) {
            return;
        }
        // Clearing happens only when a different list arrives, so passing the current list again
        // keeps its contents. The old list is emptied in place, which also empties any reference
        // that getSelectedList handed out earlier.
        if (itemList != datas) {
            itemList.clear();
        }
        itemList = datas;
        updateGridParams();
        adapter.refresh(itemList);
    }


    /**
     * Widths are in px from an 87 dp cell plus 4 dp per item. For example, 3 items at density 2
     * give a grid width of 3*91*2=546 px and a column width of 174 px. The context must be an
     * Activity for the display metrics cast.
     */
    private void updateGridParams() {
        int size = itemList.size();
        int length = 87;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // total width of the single-row grid: one column per item plus spacing
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(5);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);
    }

    private void setGridView() {

        updateGridParams();
        // The adapter starts with the same list object. refresh swaps in the new list and notifies
        // the grid.
        adapter = new GridViewAdapter(context.getApplicationContext(), itemList);
        gridView.setAdapter(adapter);
    }




    @Override
    public void onClick(View p1) {
        switch (p1.getId()) {
            default:
                break;
        }
    }

    private void showLog(String msg) {
        Log.i("msg", msg);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    public class GridViewAdapter extends BaseAdapter {
        List<MenuInfo> list;
        Context context;

        public GridViewAdapter(Context _context, List<MenuInfo> _list) {
            list = _list;
            context = _context;
        }

        public void refresh(List<MenuInfo> _list) {
            list = _list;
            notifyDataSetChanged();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and every field, including the click listener, is
            // overwritten for the new position.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hgrid_item, null);
            }
            MenuInfo item = list.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.img_item_icon);
            image.setImageDrawable(context.getResources().getDrawable(item.getResourceId()));
            TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
            name.setText(item.getName());
            // Clicks go straight to the listener stored in the MenuInfo, not to this view's
            // onClick.
            convertView.setOnClickListener(item.getClickListener());
            return convertView;
        }

    }

}
