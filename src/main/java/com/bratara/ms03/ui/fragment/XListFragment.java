/*
 * Base for list screens that show sectioned rows with pull-to-refresh and load-more paging;
 * subclasses supply the adapter and the search for a Condition. A refresh searches with the shared
 * currentCondtion, while load-more searches with a clone moved to the next page. setListViewData
 * takes the results, fills the adapter, rebuilds the section headers from the adapter's section
 * map, stores the page and ends the loading indicators. Item taps are converted from list
 * positions to data positions before they reach the ItemListener.
 */
package com.bratara.ms03.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.ui.widget.DefineProgressDialog;
import com.bratara.ms03.ui.widget.astickyheader.SimpleSectionedListAdapter;
import com.bratara.ms03.ui.widget.astickyheader.ui.PinnedSectionListView;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreContainer;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreHandler;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class XListFragment extends Fragment
{
    /**
     * Holds the current filter and page. Refreshes search with it directly, load-more uses a
     * clone, and setListViewData moves its page on only when rows arrive.
     */
    protected Condition currentCondtion = new Condition();
    private DefineProgressDialog defineProgressDialog;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private PinnedSectionListView listView;
    private MBaseAdapter adapter;
    private View currentView;
    private ItemListener itemListener;
    /**
     * Makes firstTimeToInitData search only on its first call.
     */
    private boolean firstTimeLoad=false;
    public interface ItemListener<T>{
        public void onClickItem(T item);
    }

    public void setItemListener(ItemListener itemListener)
    {
        this.itemListener = itemListener;
    }

    /**
     * autoRefresh runs through onRefreshBegin, which clears the rows for a non-blank key and then
     * searches with the header animation shown.
     */
    public void doSearchByKey(String key){
        currentCondtion.setKey(key);
        ptrFrame.autoRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        currentView = inflater.inflate(R.layout.fragment_xlist, container, false);
        defineProgressDialog = new DefineProgressDialog(getActivity());
        initAllComponent();
        return currentView;
    }

    public MBaseAdapter getAdapter(){
        return adapter;
    }

    /**
     * Called once in initAllComponent; the result is wrapped by the sectioned adapter that the
     * list actually uses.
     */
    protected abstract MBaseAdapter createAdapter();

    public void hideProgress()
    {
        defineProgressDialog.hide();
    }

    public void showProgress()
    {
        defineProgressDialog.show();
    }

    /**
     * Must run after currentView is inflated, because every lookup below reads from it.
     */
    protected void initAllComponent()
    {
        listView = (PinnedSectionListView) currentView.findViewById(R.id.ps_listview);

        adapter = createAdapter();
        final SimpleSectionedListAdapter simpleSectionedGridAdapter = new SimpleSectionedListAdapter(
                getActivity(), adapter,
                R.layout.list_item_header, R.id.header);
        listView.setAdapter(simpleSectionedGridAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (itemListener != null) {
                    // Map the list position to the data position by skipping the section headers above it
                    int index = i;
                    if (simpleSectionedGridAdapter instanceof SimpleSectionedListAdapter) {
                        SimpleSectionedListAdapter adapter = (SimpleSectionedListAdapter) simpleSectionedGridAdapter;
                        SparseArray<SimpleSectionedListAdapter.Section> sections = adapter.getSections();
                        // Walks the headers from last to first. With headers at positions 0 and 4,
                        // tapping 6 passes the last header, so index = 6-1-1 = 4. Tapping 2 falls
                        // between 0 and 4 at j=1, so index = 2-1 = 1.
                        for (int j = sections.size()-1; j >= 0; j--) {
                            SimpleSectionedListAdapter.Section sss = sections.valueAt(j);
                            int sectionedPosition = sss.getSectionedPosition();

                            if(j== sections.size()-1&&i>sectionedPosition){
                                index = i-j-1;
                                break;
                            }
                            int nextSectionedPoint = sections.valueAt(j-1).getSectionedPosition();
                            if(i>=nextSectionedPoint&&i<sectionedPosition){
                                index=i-j;
                                break;

                            }
                        }

                    }
                    // The local adapter above has gone out of scope here, so this is the
                    // MBaseAdapter field, indexed by data position.
                    itemListener.onClickItem(adapter.getItem(index));
                }
            }
        });


        loadMoreListViewContainer = (LoadMoreListViewContainer) currentView.findViewById(R.id.loadmore_container);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                try {
                    // A clone is paged forward so a pending or empty next page leaves
                    // currentCondtion's page unchanged until setListViewData stores it.
                    Condition nextPageCondition = currentCondtion.clone();
                    nextPageCondition.switch2NextPage();
                    search(nextPageCondition,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setPadding(0, SystemTools.dip2px(getActivity(),15),0,0);
        header.initWithString("loading");
        ptrFrame = (PtrClassicFrameLayout) currentView.findViewById(R.id.ptr_container);
        // Stops a horizontal swipe from being taken as a pull-down.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(currentCondtion!=null){
                    // Existing rows are cleared before the search only when a search key is set.
                    if(!currentCondtion.getKey().trim().equals("")){
                        getAdapter().clear();
                    }
                    search(currentCondtion,true);
                }else{
                    ptrFrame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start when the list is empty, or when its first row sits exactly
                // at the top.
                return listView.getAdapter().getCount() == 0 ||listView==null ||
                        listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0;
            }
        });
    }

    protected abstract void search(final Condition condition,final boolean refresh);

    public void loadComplete(){
        ptrFrame.refreshComplete();
    }

    /**
     * Ends the refresh first, then replaces the rows on a refresh or appends them on a load-more.
     * Sections are rebuilt only when rows arrived.
     */
    public void setListViewData(List listData,boolean isRefresh,boolean hasMore,int page) throws Exception {
        loadComplete();
        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();
        SimpleSectionedListAdapter simpleSectionedListAdapter = (SimpleSectionedListAdapter) listView.getPinnedAdapter();
        MBaseAdapter reportBaseAdapter = simpleSectionedListAdapter.getReportBaseAdapter();

        if (listData.size() > 0) {
            if(isRefresh){
                reportBaseAdapter.setRefreshData(listData);
            }else{
                reportBaseAdapter.setMoreData(listData);
            }

            Map<String, Integer> sectionMap = reportBaseAdapter.getSectionsMap();
            for (String key : sectionMap.keySet()) {
                sections.add(new SimpleSectionedListAdapter.Section(sectionMap.get(key), key));
            }
            // Section headers follow the map's key iteration order, each placed at the position
            // the adapter recorded for it.
            simpleSectionedListAdapter.setSections(sections.toArray(new SimpleSectionedListAdapter.Section[0]));
            currentCondtion.setPage(page);
        }else if (isRefresh) {
            // An empty refresh clears every row; an empty page leaves the current page
            // unchanged.
            reportBaseAdapter.clear();
        }
        finishedLoad(page,hasMore);
    }

    /**
     * Ends the pull-to-refresh, tells the load-more footer the page and whether more exists, and
     * hides the progress dialog.
     */
    protected void finishedLoad(int page,boolean hasMore){
        ptrFrame.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(page,hasMore);
        hideProgress();
    }

    /**
     * A non-null condition replaces currentCondtion before the first search; later calls do
     * nothing.
     */
    public void firstTimeToInitData(Condition condition){
        if(!firstTimeLoad){
            if(condition!=null){
                currentCondtion=condition;
            }
            search(currentCondtion,true);
            firstTimeLoad=true;
        }
    }

    public abstract void refresh();

    /**
     * Searches straight away without the refresh header animation and without clearing the
     * existing rows.
     */
    public void searchByKey(String key){
        currentCondtion.setKey(key);
        search(currentCondtion,true);
    }

    public void initData(){
        String imeis = MS03Application.getInstance().getCurrentUserInfo().getTrackerImeis();
        // The comma-separated IMEI list is split into an array, so "a,b" gives two entries.
        currentCondtion.setImeiArray(imeis.split(","));
        search(currentCondtion,true);
    }
}
