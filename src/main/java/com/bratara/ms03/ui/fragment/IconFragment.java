/*
 * Builds a grid of icon tiles from a subclass's list of template ids and the current user's
 * template map, then sizes them once the view has been measured. Subclasses supply the ids, in
 * display order, and how many tiles go in a row. drawIcon adds tiles hidden and chains each one to
 * its neighbours with RelativeLayout rules. A pre-draw listener then posts a short-delayed task
 * that widens every tile to the widest one, shrinking them if a row would overflow. The isAlready
 * flag makes that sizing pass run once until ready() clears it.
 */
package com.bratara.ms03.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.SystemTemplate;
import com.bratara.ms03.utils.SystemTempleTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.Map;

/**
 * Passes itself to SystemTempleTools as its button listener, so each subclass implements
 * setOnClick for its own ids.
 */
public abstract class IconFragment extends Fragment implements SystemTempleTools.SystemPlateButtonListener{

    private SystemTempleTools systemTempleTools;
    private RelativeLayout relReport;
    private RelativeLayout rlIcon;
    /**
     * Set true after the first sizing pass; while true, later pre-draw callbacks only show rlIcon.
     */
    private boolean isAlready = false;
    /**
     * Replaced by getItemCountOnRow() in initAllComponent; it is used as a divisor, so it must be
     * positive.
     */
    private int itemCount = 4;

    private ScrollView currentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a ScrollView whose first child is the tile container taken in
        // initAllComponent.
        currentView = (ScrollView) inflater.inflate(R.layout.fragment_icon,container,false);
        currentView.setBackground(getResources().getDrawable(R.drawable.backgorund_main));
        rlIcon = (RelativeLayout) currentView.findViewById(R.id.rl_icon);
        // Sizing waits until pre-draw, when the tiles have measured widths; the listener stays
        // registered, so every pre-draw posts a new task, and returning true lets the draw go
        // ahead.
        currentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlready) {
                            rlIcon.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Size every icon to the widest one, shrinking to fit a row when needed
                        int tempWidth = 0;
                        int count = relReport.getChildCount();
                        for (int i = 0; i < count; i++) {
                            if (tempWidth < relReport.getChildAt(i).getWidth()) {
                                tempWidth = relReport.getChildAt(i).getWidth();
                            }
                        }
                        int mainWidth = currentView.getWidth();
                        // Example with itemCount 4: mainWidth 1000 and widest tile 300 give 1000 -
                        // 1200 < 0, so tempWidth becomes (1000 - 60) / 4 = 235.
                        if (mainWidth - (itemCount * tempWidth) < 0) {
                            tempWidth = (mainWidth - 60) / itemCount;
                        }
                        // Leftover width is split into a margin on both sides of each tile;
                        // continuing the example, (1000 - 940) / 8 = 7 in integer division.
                        int margin = (mainWidth - (itemCount * tempWidth)) / (itemCount * 2);
                        for (int i = 0; i < count; i++) {
                            RelativeLayout view = (RelativeLayout) relReport.getChildAt(i);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.width = tempWidth;
                            params.setMargins(margin, margin, margin, margin);
                            view.setGravity(RelativeLayout.CENTER_HORIZONTAL);
                            TextView textView = (TextView) view.getChildAt(0);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            // The label's tag must hold a decimal integer menu id, or parsing
                            // throws.
                            int offset = Integer.valueOf(textView.getTag().toString());
                            MenuInfo menuInfo = SystemTempleTools.getMenuInfoById(offset, getActivity());
                            RelativeLayout.LayoutParams paramsTextView = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                            // The label is 20 px narrower than its tile and centred in it.
                            paramsTextView.width = tempWidth - 20;
                            paramsTextView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                            textView.setLayoutParams(paramsTextView);
                            textView.setText(menuInfo.getName());
                            view.setLayoutParams(params);
                            view.setVisibility(View.VISIBLE);
                        }
                        isAlready = true;
                        rlIcon.setVisibility(View.VISIBLE);
                    }
                }, 2);
                return true;
            }
        });

        // Runs after the listener is registered, and builds the tiles before the view is returned.
        initAllComponent();
        return currentView;
    }

    /**
     * Only clears the flag; the next pre-draw then repeats the sizing pass on the current tiles.
     */
    public void ready() {
        isAlready = false;
    }

    /**
     * itemCount and systemTempleTools must be set before drawIcon, which divides by the first and
     * builds tiles with the second.
     */
    private void initAllComponent() {
        itemCount = getItemCountOnRow();
        systemTempleTools = new SystemTempleTools(this);
        relReport = (RelativeLayout) currentView.getChildAt(0);
        drawIcon();
    }

    public void drawIcon(){
        // relReport is null until initAllComponent runs, so an earlier call does nothing.
        if (relReport != null){
            relReport.removeAllViews();
            Map<Integer ,SystemTemplate> systemTemplateMap = MS03Application.getInstance().getCurrentUserInfo().getSystemTemplateHashMap();
            int[] ids = getTemplateIdAddry();
            for (int i = 0; i < ids.length; i++){
                int offset = ids[i];
                // Ids absent from the map, and templates whose value is 1, get no tile; later
                // tiles then close up the gap, because placement counts only added tiles.
                if (systemTemplateMap.containsKey(offset)){
                    SystemTemplate systemTemplate = systemTemplateMap.get(offset);
                    if (systemTemplate.getValue() == 1){
                        continue;
                    }
                    RelativeLayout relativeLayout = systemTempleTools.getSystemTemplateLayout(systemTemplate,getActivity(),2,0,20,false);
                    int pad = SystemTools.dip2px(getActivity(), 5);
                    relativeLayout.setPadding(pad,pad * 2,pad,pad * 2);
                    // Kept hidden until the sizing pass makes it visible.
                    relativeLayout.setVisibility(View.INVISIBLE);
                    relativeLayout.setBackgroundResource(R.drawable.style_button_report_item);
                    // The template id becomes the view id, which the BELOW and RIGHT_OF rules of
                    // later tiles refer to.
                    relativeLayout.setId(offset);
                    int childCount = relReport.getChildCount();
                    // Place the icon in a grid of itemCount columns
                    if (childCount > 0){
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int position = childCount / itemCount;
                        if (childCount % itemCount == 0){
                            layoutParams.addRule(RelativeLayout.BELOW,((RelativeLayout) relReport.getChildAt((position - 1) * itemCount)).getId());
                        }else{
                            RelativeLayout leftRelativeLayout = (RelativeLayout) relReport.getChildAt(childCount - 1);
                            if (position > 0){
                                layoutParams.addRule(RelativeLayout.BELOW,((RelativeLayout) relReport.getChildAt((position - 1) * itemCount)).getId());
                                layoutParams.addRule(RelativeLayout.RIGHT_OF,leftRelativeLayout.getId());
                            }else{
                                layoutParams.addRule(RelativeLayout.RIGHT_OF,leftRelativeLayout.getId());
                            }
                        }
                        relativeLayout.setLayoutParams(layoutParams);
                    }
                    relReport.addView(relativeLayout);
                }
            }
        }
    }

    /**
     * Tiles per row; must be greater than zero.
     */
    public abstract int getItemCountOnRow();

    /**
     * Template ids in the order their tiles fill the grid.
     */
    public abstract int[] getTemplateIdAddry();

    /**
     * Starts the activity through the host activity, so the fragment must be attached.
     */
    protected void startActivity(Class clazz){
        getActivity().startActivity(new Intent(getActivity(), clazz));
    }
}
