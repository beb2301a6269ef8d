/*
 * Shows a paged list of selectable geofences. initAllComponent builds the query condition,
 * attaches the adapter and a load-more handler, then loads the first page. Each load-more moves
 * the condition to the next page before calling doSearch(false); doSearch turns each returned
 * VertexClientInfo into an item of name and id and tells the container the page reached and
 * whether more exist.
 */
package com.bratara.ms03.ui.fragment.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.SelectAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceGeo;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.VertexClientInfo;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreContainer;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreHandler;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreListViewContainer;
import com.bratara.ms03.utils.JsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BindGeofenceFragment extends Fragment {

  private View currentView;

  private ListView geofenceListView;

  private LoadMoreListViewContainer loadMoreListViewContainer;

  private SelectAdapter selectAdapter;

  private RestfulWCFServiceGeo resultfulWCFServiceGeo = new RestfulWCFServiceGeo();

  /**
   * Holds the page state shared by the load-more handler and doSearch; the handler advances it
   * before each request and a failed load-more steps it back.
   */
  private ManageCondition condition;

  public BindGeofenceFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    currentView = inflater.inflate(R.layout.fragment_bind_geofence, container, false);
    initAllComponent();
    return currentView;
  }

  /**
   * isRefresh replaces the adapter's items; otherwise the new page is appended. If the request
   * fails or the server refuses it, a load-more steps back to the page before, to ask for it again
   * on the next one.
   */
  private void doSearch(final boolean isRefresh) {
    resultfulWCFServiceGeo.getGeofenceList(condition, new HTTPRemote.CallbackListener() {
      @Override
      public void callBackSucceed(String result) throws JSONException {
        ReportInfo<VertexClientInfo> resultInfo = JsonTools.parseReportInfo(result, VertexClientInfo.class);
        if (resultInfo.isState()) {
          List<VertexClientInfo> vertexClientInfoList = resultInfo.getValue();
          List<SelectAdapter.Item> itemList = new ArrayList<SelectAdapter.Item>();
          for (VertexClientInfo vertexClientInfo : vertexClientInfoList) {
            SelectAdapter.Item item = new SelectAdapter.Item(vertexClientInfo.getVertexName(), vertexClientInfo.getVertexId() + "");
            itemList.add(item);
          }

          if (isRefresh) {
            selectAdapter.setRefreshData(itemList);
          } else {
            selectAdapter.setMoreData(itemList);
          }
          loadMoreListViewContainer.loadMoreFinish(resultInfo.getCurrentPage(), resultInfo.isHasMore());
        } else {
          // A refusal from the server is handled the same as a failed request.
          callBackFailed();
        }
      }

      @Override
      public void callBackFailed() throws JSONException {
        if (!isRefresh) {
          condition.switch2PreviousPage();
        }
        // A failed refresh reports nothing more to load, while a failed load-more reports more, so
        // the user can scroll to try that page again.
        loadMoreListViewContainer.loadMoreFinish(0, !isRefresh);
      }
    });
  }

  private void initAllComponent() {
    String userAccount = MS03Application.getSecurityAccount();
    condition = new ManageCondition(0, 20, 0, userAccount);


    geofenceListView = (ListView) currentView.findViewById(R.id.lv_geofence);
    // Starts with no data; the first doSearch(true) fills it.
    selectAdapter = new SelectAdapter(getActivity(), null);
    geofenceListView.setAdapter(selectAdapter);

    loadMoreListViewContainer = (LoadMoreListViewContainer) currentView.findViewById(R.id.loadmore_container);
    loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
      @Override
      public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        condition.switch2NextPage();
        doSearch(false);
      }
    });

    doSearch(true);
  }
}
