/*
 * Shows a "current / total" page counter between previous and next arrow images and reports arrow
 * clicks to a PagerListener. setPage stores both numbers and redraws the label. Each click moves
 * currentPage by one, keeps it within 1..totalPage and notifies the listener only when the page
 * really changed. No click changes the page until a listener has been set.
 */
package com.bratara.ms03.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratara.ms03.R;

public class PagerView extends RelativeLayout implements View.OnClickListener {


    private ImageView ivNext;
    private ImageView ivPrevious;
    private TextView tvContent;
    /**
     * Pages are 1-based, so 1 is both the first page and the default before setPage is called.
     */
    private int currentPage=1;
    private int totalPage=1;
    private Context context;
    private PagerListener listener;

    public PagerView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public PagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In the layout editor the child layout is not inflated, so the label and arrows stay null
        // there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * No range check is done, so a current value above total is shown as given until the next
     * click clamps it.
     */
    public void setPage(int total,int current){
        this.currentPage=current;
        this.totalPage=total;
        refreshPageContent();
    }
    public void setListener(PagerListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {

        // The inflated layout must contain iv_switch_next, iv_switch_previous and tv_content, or
        // the casts and listener calls below fail.
        final View viewChild = View.inflate(context, R.layout.view_pager, null);
        viewChild.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ivNext= (ImageView) viewChild.findViewById(R.id.iv_switch_next);
        ivPrevious=(ImageView)viewChild.findViewById(R.id.iv_switch_previous);
        ivNext.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        tvContent=(TextView)viewChild.findViewById(R.id.tv_content);

        tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addView(viewChild);
        refreshPageContent();
    }
    @Override
    public void onClick(View v) {
        int clickId=v.getId();
        // Without a listener the click is ignored entirely, and the page number does not move.
        if(listener!=null)
        {
            if(clickId==R.id.iv_switch_next)
            {
                currentPage++;
                // On the last page the increment is undone at once, so nothing is called or
                // redrawn. For example, total 3 and current 3 gives 4, which is clamped back to 3.
                if(currentPage>totalPage)
                {
                    currentPage=totalPage;
                }
                else
                {
                    listener.onClickNextButton();
                    refreshPageContent();
                }
            }
            else if(clickId==R.id.iv_switch_previous)
            {
                currentPage--;
                // Mirrors the next branch: going below page 1 is reverted silently.
                if(currentPage<1)
                {
                    currentPage=1;
                }
                else
                {
                    listener.onClickPreviousButton();
                    refreshPageContent();
                }
            }
        }

    }

    private void refreshPageContent()
    {
        // Renders as "2 / 5", with a space on each side of the slash.
        tvContent.setText(currentPage+" "+"/"+" "+totalPage);
    }

    public interface PagerListener{

        public void onClickNextButton();
        public void onClickPreviousButton();
    }
}
