/*
 * Lays children out left to right and wraps them onto new rows when the next child would pass the
 * right padding, like a flow layout. onMeasure works out the height from the same row rule and
 * onLayout places the children. Both measure rows from the current child's height plus viewMargin,
 * so they match when all children are equally tall. Paddings and margins come from custom XML
 * attributes instead of the view's standard padding.
 */
package com.bratara.ms03.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bratara.ms03.R;

public class WrapViewGroup extends ViewGroup {

    private int paddingLeft=0;
    private int paddingTop=0;
    private int paddingRight=0;
    private int paddingBottom=0;
    private int viewMargin=0;
    private int viewMarginLeft=0;
    private int childWViewHeight=0;
    private Context context;

    public WrapViewGroup(Context context) {
        super(context);
        init(context,null);
    }

    public WrapViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public WrapViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }
    private void init(Context context,AttributeSet attrs){

        if(attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.WrapViewGroup);
            // Read with getInteger, so these are raw pixel counts with no dp conversion.
            paddingLeft=typedArray.getInteger(R.styleable.WrapViewGroup_pdg_left,0);
            paddingTop=typedArray.getInteger(R.styleable.WrapViewGroup_pdg_top,0);
            paddingRight=typedArray.getInteger(R.styleable.WrapViewGroup_pdg_right,0);
            paddingBottom=typedArray.getInteger(R.styleable.WrapViewGroup_pdg_bottom,0);
            viewMargin=typedArray.getInteger(R.styleable.WrapViewGroup_view_margin, 0);
            // A value of -1 means the attribute was absent, so the horizontal gap falls back to
            // viewMargin.
            viewMarginLeft=typedArray.getInteger(R.styleable.WrapViewGroup_view_marginLeft, -1);
            if(viewMarginLeft==-1){viewMarginLeft=viewMargin;}
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int iWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int iHeight = 0;
        int lengthX=paddingLeft;
        int lengthY=paddingTop;
        int lineN=0;//当行数大于0是控件高度就不能设置为view的高度
        int tempHeight=0;
        for (int i = 0; i < getChildCount(); i++) {
            View chilren = getChildAt(i);
            // Passing 0 for both specs measures each child with UNSPECIFIED mode, so it takes its
            // natural size whatever the parent width.
            chilren.measure(0,0);
            int chilrenWidth = chilren.getMeasuredWidth();
            int chilrenHeight = chilren.getMeasuredHeight();

            lengthX+=chilrenWidth+viewMarginLeft;
            lengthY=chilrenHeight+viewMargin;
            // Example: width 300, no padding, margins 10, children 100 by 40. After three children
            // lengthX is 330, which is past 300. On that first wrap the previous row's 50 is
            // added, then 50 for the new row, and lengthX restarts at 110.
            if (lengthX +paddingRight>iWidth) {
                lengthX=paddingLeft+chilrenWidth+viewMarginLeft;
                if(lineN==0){
                    iHeight+=tempHeight;
                }
                lineN++;
                iHeight+=lengthY;
            }
            tempHeight=lengthY;

        }

        // With a single row no wrap ever adds a height, so the last child's height plus margin is
        // added here instead.
        if(lineN==0){
            iHeight+=tempHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // One extra margin plus both vertical paddings. In the example above this gives 100 + 10 +
        // 0 + 0 = 110.
        iHeight+=viewMargin+paddingBottom+paddingTop;
        setMeasuredDimension(widthMeasureSpec, iHeight);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        int cHeight = paddingTop ;
        int lineN=0;
        int cWidth = paddingLeft;
        for (int i = 0; i < cCount; i++) {
            View chilren = getChildAt(i);
            int childWidth = chilren.getMeasuredWidth();
            int childHeight = chilren.getMeasuredHeight();

            // cWidth tracks the right edge of the current child, which makes viewMarginLeft the
            // gap to its left.
            cWidth += childWidth+viewMarginLeft;
            // The row's bottom edge is computed as lineN + 1 rows, each as tall as this child plus
            // viewMargin, so the margin sits above each child.
            cHeight=paddingTop+childHeight+viewMargin+lineN*(childHeight+viewMargin);
            if (cWidth+paddingRight > r - l) {
                cWidth = childWidth + paddingLeft + viewMarginLeft;
                cHeight=paddingTop+childHeight+viewMargin+(++lineN)*(childHeight+viewMargin);
            }
            // Example: a first child of 100 by 40 with margins 10 gives cWidth 110 and cHeight 50,
            // so it is placed at left 10, top 10, right 110, bottom 50.
            chilren.layout(cWidth - childWidth, cHeight - childHeight, cWidth, cHeight);
            childWViewHeight=cHeight;
        }
        childWViewHeight+=paddingBottom;
    }

    private void showLog(String msg){
        Log.i("msg",msg);
    }
}
