/*
 * Shows the text form of a route: a numbered list of steps between a start label and a stop label.
 * `onCreateView` looks up the three views, and `drawRouteStep` later fills them, so it must be
 * called after the view exists.
 */
package com.bratara.ms03.ui.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;

public class SearchRouteDetailFragment extends Fragment {
    private View currentView;
    private LinearLayout llStep;
    private TextView tvStart, tvStop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_search_route_detail, container, false);
        llStep = (LinearLayout) currentView.findViewById(R.id.ll_route_step);
        tvStart = (TextView) currentView.findViewById(R.id.tv_start);
        tvStop = (TextView) currentView.findViewById(R.id.tv_stop);
        return currentView;
    }



    /**
     * Steps are numbered from 1 in array order, e.g. {"Go north","Turn left"} becomes "1.Go north"
     * and "2.Turn left". Earlier steps are removed first, so each call replaces the whole route.
     */
    public void drawRouteStep(String[] steps,String startPoint, String stopPoint){
        if(llStep!=null){
            llStep.removeAllViews();
        }
        int index =1;
        for (String step : steps) {
            llStep.addView(createStepText(index++ + "." + step));
        }
        tvStart.setText(startPoint);
        tvStop.setText(stopPoint);

    }

    private TextView createStepText(String st) {
        // Each step row uses the main color at 14 sp, built with the host activity as its context.
        TextView textView = new TextView(getActivity());
        textView.setTextColor(getResources().getColor(R.color.main_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(st);

        return textView;
    }

}
