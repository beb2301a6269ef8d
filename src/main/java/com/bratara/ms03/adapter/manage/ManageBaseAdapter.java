/*
 * Base class for manage-list adapters that gives each row a remove button and confirms a removal
 * before reporting it to a listener. The four-argument getView puts a RemoveButtonView at index 0
 * of the row's LinearLayout and shows or hides it by the inherited isShowCheckbox flag. It then
 * passes the item to the subclass's three-argument getView. The button's tag holds the row
 * position, is refreshed each time the row is bound, and is read only when the dialog is
 * confirmed.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

public abstract class ManageBaseAdapter<T> extends MBaseAdapter<T> {
    /**
     * Receives confirmed removals; it may stay null, and then a confirmed dialog does nothing.
     */
    private ManageListeners<T> listeners;

    public ManageBaseAdapter(Context context, List<T> dataList) {
        super(context, dataList);
    }

    public void setListeners(ManageListeners<T> listeners) {
        this.listeners = listeners;
    }

    /**
     * 获取Remove图片.
     *
     * @return imageView
     */
    private RemoveButtonView getRemoveImageView() {
        // Builds a new button with the remove drawable, wrap-content size, a 10 pixel right margin
        // and vertical centring inside the row's LinearLayout.
        final RemoveButtonView imageViewRemove = new RemoveButtonView(context);
        imageViewRemove.setImageDrawable(context.getResources().getDrawable(R.drawable.remove));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageViewRemove.setLayoutParams(layoutParams);
        return imageViewRemove;
    }

    /**
     * 获取View.
     *
     * @param position    下标
     * @param convertView 视图
     * @param parent      父视图
     * @param dataList    数据
     * @return 子视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent, final List<T> dataList) {
        // With an empty list the row is returned untouched and the subclass's getView is not
        // called.
        if (dataList.size() > 0) {
            RemoveButtonView imageViewRemove;
            // The row root must be a LinearLayout. The button is added only when child 0 is not
            // one already, so a recycled row keeps its single button and only has its tag updated.
            if (!(((LinearLayout) convertView).getChildAt(0) instanceof RemoveButtonView)) {
                imageViewRemove = getRemoveImageView();
                imageViewRemove.setTag(position);
                imageViewRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        SystemTools.showAlertDialog(context, R.string.common_delete_select_items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listeners != null) {
                                    // The tag is read at confirm time instead of capturing
                                    // position, so a button whose row was rebound reports the
                                    // position it holds now.
                                    int index = Integer.parseInt(view.getTag().toString());
                                    listeners.doClickRemoveItem(dataList.get(index));
                                }

                            }
                        });

                    }
                });
                ((LinearLayout) convertView).addView(imageViewRemove, 0);
            } else {
                imageViewRemove = (RemoveButtonView) ((LinearLayout) convertView).getChildAt(0);
                imageViewRemove.setTag(position);
            }

            imageViewRemove.setVisibility(isShowCheckbox ? View.VISIBLE : View.GONE);
            getView(dataList.get(position), convertView, parent);
        }
        return convertView;
    }


    public abstract View getView(T t, View convertView, ViewGroup parent);

    public interface ManageListeners<T1> {
        void doClickRemoveItem(T1 t1);
    }

    /**
     * 删除删择对象的View
     */
    public static class RemoveButtonView extends ImageView {
        public RemoveButtonView(Context mContext) {
            super(mContext);
        }
    }
}
