/*
 * Runs a route search screen that stacks four fragments in one container: a map, a start and
 * destination form, a point suggestion list and a step detail view. switchFragment shows one of
 * them at a time and records which one in selectIndex. Picking an address field opens the
 * suggestion list, which is fed by the header edit box, and the chosen point is written back to
 * the form. The right header icon or a travel mode icon asks the map's route controller for plans,
 * which come back through routeLintener as ViewPager pages. Tapping a page opens its steps, and
 * swiping between pages redraws that page's route line.
 */
package com.bratara.ms03.ui.activity.search;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.PlanInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.map.Interface.IMapRouteController;
import com.bratara.ms03.map.MeiMapType;
import com.bratara.ms03.ui.fragment.map.BaiduMapFragment;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;
import com.bratara.ms03.ui.fragment.map.GoogleMapFragment;
import com.bratara.ms03.ui.fragment.search.SearchAddressPointFragment;
import com.bratara.ms03.ui.fragment.search.SearchRouteDetailFragment;
import com.bratara.ms03.ui.fragment.search.SearchRouteMainFragment;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

public class SearchRouteActivity extends FragmentActivity implements View.OnClickListener {
    private BaseMapFragment baseMapFragment;
    /**
     * Values passed to switchFragment and compared against selectIndex to decide which fragment is
     * visible and where back navigation leads.
     */
    private final int FRAGMENT_TYPE_MAIN = 0, FRAGMENT_TYPE_MAP = 1, FRAGMENT_TYPE_POI = 2, FRAGMENT_TYPE_PLAN = 3;
    /**
     * selectIndex starts at FRAGMENT_TYPE_MAIN, matching the fragments initMap leaves visible.
     * planIndex holds an IMapRouteController plan constant once a mode icon is tapped.
     * selectAddressBtn remembers which form field the suggestion list will fill.
     */
    private int selectIndex = 0, planIndex = 0, selectAddressBtn = 0;
    private ImageView ivLeft, ivRight, ivPlanBus, ivPlanWalk, ivPlanDrive;
    private EditText etPoiAddress;
    private SearchRouteDetailFragment searchRouteDetailFragment = new SearchRouteDetailFragment();
    private SearchRouteMainFragment searchRouteMainFragment = new SearchRouteMainFragment(new SearchRouteMainFragment.Listeners() {
        @Override
        public void clickChooseAddressButton(int type) {
            // Stored so that chooseNewAddressPoint later knows whether the picked point is the
            // start or the end.
            selectAddressBtn = type;
            switchFragment(FRAGMENT_TYPE_POI);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(baseMapFragment);
            transaction.commit();
        }
    });
    private SearchAddressPointFragment searchAddressPointFragment = new SearchAddressPointFragment(new SearchAddressPointFragment.AddressPointListeners() {
        @Override
        public void chooseNewAddressPoint(PoiInfo poiInfo) {
            // A value of 0 fills the start field, and any other value fills the destination.
            if (selectAddressBtn == 0) {
                searchRouteMainFragment.setFromAddress(poiInfo);
            } else {
                searchRouteMainFragment.setToAddress(poiInfo);
            }
            switchFragment(FRAGMENT_TYPE_MAIN);
        }
    });

    /**
     * When true, the header shows the search box and hides the mode icons. The right icon becomes
     * INVISIBLE rather than GONE, so it keeps its space in the header.
     */
    private void switchEditPoiSuggest(boolean isShow) {
        etPoiAddress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ivRight.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        llPlan.setVisibility(!isShow ? View.VISIBLE : View.GONE);
    }

    private void switchFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All four fragments are hidden first so that each branch only has to show its own. An
        // index outside the four types leaves every fragment hidden, but it is still stored in
        // selectIndex.
        transaction.hide(baseMapFragment).hide(searchAddressPointFragment)
                .hide(searchRouteMainFragment).hide(searchRouteDetailFragment);
        if (index == FRAGMENT_TYPE_MAIN) {
            switchEditPoiSuggest(false);
            transaction.show(searchRouteMainFragment);
            // The plan pager is visible only with the map, where it overlays the route summaries.
            vpPlans.setVisibility(View.GONE);
        } else if (index == FRAGMENT_TYPE_MAP) {
            switchEditPoiSuggest(false);
            transaction.show(baseMapFragment);
            vpPlans.setVisibility(View.VISIBLE);
        } else if (index == FRAGMENT_TYPE_PLAN) {
            switchEditPoiSuggest(false);
            vpPlans.setVisibility(View.GONE);
            transaction.show(searchRouteDetailFragment);
        } else if (index == FRAGMENT_TYPE_POI) {
            // Clears the previous key so that a search for one field does not carry over to the
            // next field.
            etPoiAddress.setText("");
            switchEditPoiSuggest(true);
            transaction.show(searchAddressPointFragment);
        }
        transaction.commit();
        // Set after the commit, and read by onClick and onKeyUp to pick the back target.
        selectIndex = index;
    }

    private ViewPager vpPlans;
    private LinearLayout llPlan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The fragments are built with listeners and cannot be restored, so initMap adds them anew.
        super.onCreate(null);
        setContentView(R.layout.activity_search_route);
        initAllComponets();
    }
    private IMapRouteController mapRouteController;
    /**
     * Pages are views inflated in advance, and each page object is the view itself, so
     * isViewFromObject only needs a reference comparison.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> viewList = new ArrayList<>();
        private Context context;

        public MyPagerAdapter(Context context, List<View> viewList) {
            this.context = context;
            this.viewList = viewList;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(
                    viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
    private void initAllComponets() {
        vpPlans = (ViewPager) findViewById(R.id.vp_plans);
        // Selecting page n draws route line n, so the page order must match the plan order handed
        // to getRouteNode.
        vpPlans.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // mapRouteController is set in onAfterLoadedMap or in drawRoute.
                mapRouteController.showRouteLine(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ivPlanBus = (ImageView) findViewById(R.id.iv_plan_bus);
        ivPlanDrive = (ImageView) findViewById(R.id.iv_plan_drive);
        ivPlanWalk = (ImageView) findViewById(R.id.iv_plan_walk);
        ivPlanBus.setOnClickListener(this);
        ivPlanDrive.setOnClickListener(this);
        ivPlanWalk.setOnClickListener(this);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        llPlan = (LinearLayout) findViewById(R.id.ll_plan);
        etPoiAddress = (EditText) findViewById(R.id.et_poi_suggestion);
        ivRight.setOnClickListener(this);
        // Creates the map and adds all four fragments before the text watcher can forward keys to
        // searchAddressPointFragment.
        initMap();
        etPoiAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends the whole current text as a fresh search key, not only the
                // characters that changed.
                String key = editable.toString();
                searchAddressPointFragment.searchPoiByKey(key);
            }
        });
    }

    private void initMap() {
        // map type 2 selects the Baidu map, anything else uses Google Maps
        if (SystemTools.getMapType(this) == MeiMapType.TYPE_BAIDU) {
            baseMapFragment = new BaiduMapFragment();
        } else {
            baseMapFragment = new GoogleMapFragment();
        }
        baseMapFragment.setMapListener(new BaseMapFragment.MapListener() {
            @Override
            public void onAfterLoadedMap() {
                // The controller is only available after the map reports it has loaded, and it is
                // shared with the suggestion fragment here.
                mapRouteController = baseMapFragment.getMapRouteController();
                searchAddressPointFragment.setMapRouteController(mapRouteController);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, baseMapFragment);
        transaction.add(R.id.fl_content, searchRouteMainFragment);
        transaction.add(R.id.fl_content, searchAddressPointFragment);
        transaction.add(R.id.fl_content, searchRouteDetailFragment);
        // Only the suggestion and detail fragments start hidden, so the map and the main form are
        // both shown at first.
        transaction.hide(searchAddressPointFragment).hide(searchRouteDetailFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_left:
                // The left icon steps back one level: from plan detail to the map, from the map or
                // suggestion list to the form, and from the form it closes the activity.
                if (selectIndex == FRAGMENT_TYPE_PLAN) {
                    switchFragment(FRAGMENT_TYPE_MAP);
                } else if (selectIndex != FRAGMENT_TYPE_MAIN) {
                    switchFragment(FRAGMENT_TYPE_MAIN);
                } else {
                    finish();
                }
                break;
            case R.id.iv_plan_drive:
            case R.id.iv_plan_bus:
            case R.id.iv_plan_walk:
                // switchPlan declares Exception, so any failure while restyling or searching is
                // printed instead of propagating out of the click handler.
                try {
                    switchPlan(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_right:
                drawRoute();
                break;
        }
    }

    private void switchPlan(int id) throws Exception {
        // All three mode icons are cleared first, so only the tapped icon keeps the white
        // underline.
        ivPlanWalk.setBackgroundColor(getResources().getColor(R.color.transparent));
        ivPlanBus.setBackgroundColor(getResources().getColor(R.color.transparent));
        ivPlanDrive.setBackgroundColor(getResources().getColor(R.color.transparent));

        if (id == R.id.iv_plan_walk) {
            planIndex = IMapRouteController.PLAN_WALK;
            ivPlanWalk.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_underline_white));
        } else if (id == R.id.iv_plan_bus) {
            ivPlanBus.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_underline_white));
            planIndex = IMapRouteController.PLAN_BUS;
        } else if (id == R.id.iv_plan_drive) {
            ivPlanDrive.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_underline_white));
            planIndex = IMapRouteController.PLAN_DRIVING;
        }
        // The route is searched again at once in the newly chosen mode.
        drawRoute();
    }

    private void drawRoute() {
        // Fetches the controller here when the map's loaded callback has not yet supplied it.
        if (mapRouteController == null) mapRouteController = baseMapFragment.getMapRouteController();
        PoiInfo poiInfoStart = searchRouteMainFragment.getStartPoi();
        PoiInfo poiInfoEnd = searchRouteMainFragment.getEndPoi();
        // Both endpoints must be chosen first. Otherwise nothing is searched and the screen stays
        // as it is.
        if (poiInfoStart == null || poiInfoEnd == null) return;

        mapRouteController.searchRoute(poiInfoStart, poiInfoEnd, planIndex, routeLintener);
    }

    /**
     * Callback for searchRoute. It rebuilds the pager with one page per plan and then switches to
     * the map view.
     */
    private IMapRouteController.RouteLintener routeLintener = new IMapRouteController.RouteLintener() {
        @Override
        public void getRouteNode(List<PlanInfo> planInfos) {
            List<View> viewList = new ArrayList<>();
            for (PlanInfo planInfo : planInfos) {
                View viewItem = View.inflate(SearchRouteActivity.this, R.layout.viewpager_item_route_plan, null);
                TextView tvTitle = (TextView) viewItem.findViewById(R.id.tv_title_plan);
                TextView tvDurtionAndDistance = (TextView) viewItem.findViewById(R.id.tv_durtion_and_distance);
                // The plan title is shown only for bus plans, and it is hidden for walking and
                // driving.
                if (planIndex == IMapRouteController.PLAN_BUS) {
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
                tvTitle.setText(planInfo.getPlanTitle());
                // Example: a time of 1800 gives 1800 / 60 = 30 in the first part, and a distance
                // of 2500 gives 2500 / 1000.0 = 2.5 in the second part. Each value goes through
                // FormatTools.getUnitString with 2 and 1 respectively, and the two parts are
                // joined by " | ".
                tvDurtionAndDistance.setText(FormatTools.getUnitString(planInfo.getTime() / 60, 2) +
                        " | " + FormatTools.getUnitString(planInfo.getDistance() / 1000.0, 1));
                // The tag carries the plan, so the click handler reads the tapped page's plan
                // rather than a loop variable.
                viewItem.setTag(planInfo);
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchFragment(FRAGMENT_TYPE_PLAN);
                        PlanInfo planInfo = (PlanInfo) v.getTag();
                        // The step list is labelled with the names currently in the form, read at
                        // click time.
                        searchRouteDetailFragment.drawRouteStep(planInfo.getInstructions(), searchRouteMainFragment.getStartPoi().getName(), searchRouteMainFragment.getEndPoi().getName());
                    }
                });
                viewList.add(viewItem);
            }
            MyPagerAdapter pagerAdapter = new MyPagerAdapter(SearchRouteActivity.this, viewList);
            // A new adapter replaces any pages from an earlier search.
            vpPlans.setAdapter(pagerAdapter);
            switchFragment(FRAGMENT_TYPE_MAP);
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unlike the left icon, back from the plan detail goes straight to the form instead of the
        // map. Back from the form closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectIndex == FRAGMENT_TYPE_MAIN) {
                finish();
            } else {
                switchFragment(FRAGMENT_TYPE_MAIN);
            }
        }
        // Returns false whatever the key, so the key is never reported as handled.
        return false;
    }


    /**
     * The corners span latitude -90 to 90 and longitude -180 to 180, so these bounds cover the
     * whole globe.
     */
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-90, -180), new LatLng(90, 180));


}
