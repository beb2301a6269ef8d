/*
 * Base screen for a paged, sectioned, searchable list whose rows come from a subclass's adapter
 * and whose data comes from the subclass's search. initAllComponents wraps the adapter in a
 * section-header adapter. It wires pull-to-refresh to search(currentCondtion, true) and load-more
 * to a search on a cloned next-page condition, then runs the first search. Subclasses hand each
 * response to setListViewData, which fills or clears the adapter, stores the returned page, stops
 * both loading indicators and rebuilds the headers. Menu clicks and the confirm button move
 * selectedViewMode between normal, multi-select and search modes, and a confirmed search re-runs
 * through the refresh path.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 简单的管理列表Activity
 */
public abstract class ManageSimpleListActivity<T> extends MS03BaseActivity implements IManageContoller<T>, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 当前的搜索条件
     */
    protected Condition currentCondtion = new Condition();
    /**
     * Supplied once by the subclass's getAdapter during onCreate; it holds only data rows, while
     * header rows are added by the wrapping SimpleSectionedListAdapter.
     */
    private MBaseAdapter<T> adapter;
    private PinnedSectionListView lvManage;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private LinearLayout llNoData;
    protected DefineProgressDialog defineProgressDialog;
    /**
     * Set by firstTimeToInitData after its first search so that the initial load runs only once.
     */
    private boolean firstTimeLoad = false;
    //当前的视图模式,如查询，编辑等等
    protected int selectedViewMode = -1;

    /*******************************************生命周期函数和初始化函数*************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initAllComponents, which already starts the first search.
        defineProgressDialog = new DefineProgressDialog(this);
        initAllComponents();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return whose request code is REQUEST_CODE_ADD reloads the list here,
        // as a refresh with the current condition.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD) {
                //返回成功时刷新页面
                search(currentCondtion, true);
            }
        }
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        // Each entry uses this activity as its listener and carries a drawable id that onClick
        // switches on, so the three entries lead to search mode, the add page and multi-select
        // mode.
        return new ArrayList<MenuInfo>() {{
            add(new MenuInfo(R.drawable.search, getResources().getString(R.string.manage_control_search), ManageSimpleListActivity.this));
            add(new MenuInfo(R.drawable.add, getResources().getString(R.string.manage_control_add), ManageSimpleListActivity.this));
            add(new MenuInfo(R.drawable.edit, getString(R.string.manage_control_multi), ManageSimpleListActivity.this));
        }};
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    protected MBaseAdapter getMyAdapter() {
        return adapter;
    }

    /**
     * 初始化所有的组件
     */
    private void initAllComponents() {
        // The signed-in user's account is put on the condition before the first search, so
        // refreshes built from currentCondtion carry it.
        String account = MS03Application.getInstance().getCurrentUserInfo().getUserAccountSec();
        currentCondtion.setSecurityAccount(account);

        adapter = getAdapter();
        lvManage = (PinnedSectionListView) findViewById(R.id.lv_manage);
        // The data adapter is wrapped so headers can be interleaved; list positions therefore
        // count header rows, and clicks must be mapped back to data indexes.
        final SimpleSectionedListAdapter simpleSectionedGridAdapter =
                new SimpleSectionedListAdapter(this, adapter, R.layout.list_item_header, R.id.header);
        lvManage.setAdapter(simpleSectionedGridAdapter);
        lvManage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int originPosition, long id) {
                //求出去掉分组标题后数据项的index
                int index = originPosition;
                // Headers are walked from last to first: a row below the last header has every
                // header above it, otherwise a row between header i-1 and header i has i headers
                // above it. Example with headers at positions 0 and 3: a click at 5 lies past the
                // last header and gives 5-1-1 = 3; a click at 2 lies in the range 0..2 and gives
                // 2-1 = 1.
                SparseArray<SimpleSectionedListAdapter.Section> sections = simpleSectionedGridAdapter.getSections();
                for (int i = sections.size() - 1; i >= 0; i--) {
                    SimpleSectionedListAdapter.Section section = sections.valueAt(i);
                    int position = section.getSectionedPosition();

                    if (i == sections.size() - 1 && originPosition > position) {
                        index = originPosition - i - 1;
                        break;
                    } else {
                        // Before the first header (i == 0) no header lies above the row, so the
                        // range starts at the top of the list.
                        int previousPosition = i == 0 ? -1 : sections.valueAt(i - 1).getSectionedPosition();
                        if (originPosition >= previousPosition && originPosition < position) {
                            index = originPosition - i;
                            break;
                        }
                    }
                }
                doClickItem(adapter.getItem(index));
            }
        });

        //初始化刷新
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, SystemTools.dip2px(this, 15), 0, 0);
        header.initWithString("loading");
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_manage);
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A non-blank search key clears the rows first, so old rows are not left on screen
                // while the keyed search runs; with no condition there is nothing to search, so
                // only the indicator is stopped.
                if (currentCondtion != null) {
                    if (!currentCondtion.getKey().trim().equals("")) {
                        adapter.clear();
                    }
                    search(currentCondtion, true);
                } else {
                    ptrFrame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the list is empty or scrolled fully to the
                // top, meaning the first visible row is position 0 and its top edge is at 0.
                // Checking the adapter count first avoids reading the first child of an empty
                // list.
                if (adapter.getCount() == 0 || lvManage == null || (lvManage.getFirstVisiblePosition() == 0 && lvManage.getChildAt(0).getTop() == 0)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        //上拉加载更多
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmore_container);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                try {
                    // A clone is advanced instead of currentCondtion, so a request that fails or
                    // is still running does not move the stored page; setListViewData commits the
                    // page only when rows arrive.
                    Condition nextPageCondition = currentCondtion.clone();
                    nextPageCondition.switch2NextPage();
                    search(nextPageCondition, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Runs the initial refresh with the condition prepared above.
        firstTimeToInitData(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Passes the check-all state to the adapter for every row.
        adapter.setCheckAll(isChecked);
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_simple_list;
    }

    /**
     * 第一次加载时初始化数据
     *
     * @param condition
     */
    protected void firstTimeToInitData(Condition condition) {
        // Because initAllComponents calls this with null during onCreate, the flag is set from
        // then on, and later calls do nothing even when they pass a condition.
        if (!firstTimeLoad) {
            if (condition != null) {
                currentCondtion = condition;
            }
            search(currentCondtion, true);
            firstTimeLoad = true;
        }
    }

    /*******************************************对数据进行处理******************************************/

    /**
     * 加载列表数据之后的处理
     *
     * @param listData
     * @param isRefresh
     * @param hasMore
     * @param page
     * @throws Exception 
     */
    public void setListViewData(List listData, boolean isRefresh, boolean hasMore, int page) throws Exception {
        // An empty refresh clears the rows; an empty page appends none. Either leaves the stored
        // page unchanged, so a later load-more asks for the same next page again.
        if (listData.size() > 0) {
            // A refresh replaces the rows and a further page is added to them; the page number
            // from the response becomes the base for the next load-more clone.
            if (isRefresh){
                adapter.setRefreshData(listData);
            } else{
                adapter.setMoreData(listData);
            }
            currentCondtion.setPage(page);
            if (llNoData != null) {
                llNoData.setVisibility(View.GONE);
            }
        } else {
            //刷新与加载更多的处理不一样
            if (isRefresh) {
                adapter.clear();
            }
            // The no-data view appears only if the adapter ends up empty, so an empty extra page
            // below existing rows shows nothing.
            if (adapter.getCount() <= 0) {
                // The ViewStub is inflated on first need and afterwards is no longer in the
                // layout, so a non-null llNoData marks that inflation already happened.
                if (llNoData == null) {
                    ViewStub vs = (ViewStub) findViewById(R.id.vs_nofound);
                    vs.inflate();
                    llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs for empty and non-empty results alike, so both indicators stop and the headers
        // match the current rows.
        finishedLoad(page, hasMore);
        refreshSections();
    }

    /**
     * 刷新每个标题的位置，这样可以保证位置的显示正确
     */
    protected void refreshSections() {
        // Headers are rebuilt from the adapter's map of title to data position, in the map's key
        // iteration order, replacing the sections the wrapper held before.
        SimpleSectionedListAdapter simpleSectionedListAdapter = (SimpleSectionedListAdapter) lvManage.getPinnedAdapter();
        ArrayList<SimpleSectionedListAdapter.Section> sections = new ArrayList<>();
        Map<String, Integer> sectionMap = adapter.getSectionsMap();
        Iterator iterator = sectionMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            sections.add(new SimpleSectionedListAdapter.Section(sectionMap.get(key), key));
        }
        simpleSectionedListAdapter.setSections(sections.toArray(new SimpleSectionedListAdapter.Section[0]));
    }

    /**
     * 完成加载数据之后的动作
     */
    protected void finishedLoad(int page, boolean hasMore) {
        // Subclass failure paths call this directly with page 0 and hasMore false, so the
        // animation, load-more state and progress dialog are reset even without data.
        ptrFrame.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(page, hasMore);
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Menu views are identified by the drawable ids given in getMenuItem. Add opens the
        // subclass's getAddPage with controlType set to add and CONTROL_TYPE_ADD as the request
        // code.
        switch (v.getId()) {
            case R.drawable.search:
                changeViewMode(2);
                break;
            case R.drawable.add:
                Intent intent = new Intent(this, getAddPage());
                intent.putExtra("controlType", IManageControl.CONTROL_TYPE_ADD);
                startActivityForResult(intent, IManageControl.CONTROL_TYPE_ADD);
                break;
            case R.drawable.edit:
                changeViewMode(1);
                break;
        }
    }

    @Override
    protected void doClickRightButton(View v) {
        super.doClickRightButton(v);
        // The confirm button ends whichever mode is open: multi-select hides the checkboxes and
        // search applies the typed key. Either way the mode becomes 0 and the normal right button
        // returns.
        if (selectedViewMode == 1) {
            adapter.showCheckbox(false);
        } else if (selectedViewMode == 2) {
            doSearchByKey();
        }
        selectedViewMode = 0;
        switchEdit(false);
    }

    private void switchEdit(boolean isEdit) {
        // Exactly one of the confirm button and the normal right button is visible.
        setRightOKButtomVisibility(isEdit ? View.VISIBLE : View.GONE);
        setRightButtomVisibility(!isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeViewMode(int mode) {
        // Modes are 0 normal, 1 multi-select with checkboxes and the confirm button, and 2 search
        // bar. Choosing the active mode again only resets the value to -1 and leaves the views as
        // they are, so a second tap on multi-select keeps the checkboxes showing.
        if (selectedViewMode == mode) {
            selectedViewMode = -1;
        } else {
            switch (mode) {
                case 0:
                    adapter.showCheckbox(false);
                    break;
                case 1:
                    adapter.showCheckbox(true);
                    switchEdit(true);
                    break;
                case 2:
                    showSearchBar(true);
                    break;
            }
            selectedViewMode = mode;
        }
    }

    private void showSearchBar(boolean isShow) {
        switchTitleType(isShow);
        setRightButtomVisibility(isShow ? View.GONE : View.VISIBLE);
        setRightOKButtomVisibility(!isShow ? View.GONE : View.VISIBLE);
        // Only opening sets mode 2; closing leaves the mode to the caller, and doClickRightButton
        // then sets it to 0.
        if (isShow) {
            selectedViewMode = 2;
        }
    }

    @Override
    public void doSearchByKey() {
        String key = getEdtitle();
        // The typed key replaces the one on currentCondtion. autoRefresh sends the reload through
        // onRefreshBegin, which clears old rows for a non-blank key.
        currentCondtion.setKey(key);
        showSearchBar(false);
        ptrFrame.autoRefresh();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Called once from initAllComponents; the returned adapter also receives every result and item
     * removal.
     */
    protected abstract MBaseAdapter<T> getAdapter();

    /**
     * Implementations load one page for the condition and pass it to setListViewData, or call
     * finishedLoad, so the refresh and load-more indicators stop; isRefresh true replaces rows and
     * false appends a page.
     */
    protected abstract void search(Condition condtion, boolean isRefresh);

    protected void removeItems(String[] idArray) {
        adapter.removeItems(idArray);
    }

}
