package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageAuthAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.entity.AuthInfo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import org.json.JSONException;

public class ManageAuthActivity extends ManageSimpleListActivity<AuthInfo> {

	private RestfulWCFServiceUser serviceUser = new RestfulWCFServiceUser();

	@Override
	protected int getTitleResource() {
		return R.string.system_setting_auth;
	}

	@Override
	public void doClickItem(AuthInfo item) {
		Intent intent = new Intent(this, ManageEditAuthItemActivity.class);
		intent.putExtra("authInfo", item);
		// The result comes back with request code 555002; handling of it, if any, lives in
		// ManageSimpleListActivity.
		startActivityForResult(intent, 555002);
	}

	@Override
	public Class getAddPage() {
		// The add button opens a template screen rather than the item editor used for existing
		// entries.
		return ManageAuthTemplateActivity.class;
	}

	@Override
	protected void search(Condition condition, final boolean isRefresh) {
		showProgress();
		serviceUser.getAuthList(condition, new HTTPRemote.CallbackListener() {
			@Override
			public void callBackSucceed(String result) throws JSONException {
				ReportInfo<AuthInfo> reportInfo = JsonTools.parseReportInfo(result, AuthInfo.class);
				if (reportInfo.isState()) {
					try {
						// Rows are set only when the report state is true. Otherwise the list is
						// left as is, but the progress indicator is still hidden.
						setListViewData(reportInfo.getValue(), isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				hideProgress();
			}

			@Override
			public void callBackFailed() throws JSONException {
				hideProgress();
			}
		});
	}

	@Override
	protected MBaseAdapter<AuthInfo> getAdapter() {
		// The adapter starts with no data (null); rows arrive later through setListViewData from
		// search.
		ManageAuthAdapter authAdapter = new ManageAuthAdapter(this, null);
		authAdapter.setListeners(new ManageBaseAdapter.ManageListeners<AuthInfo>() {
			@Override
			public void doClickRemoveItem(final AuthInfo item) {
				showProgress();
				serviceUser.removeAuth(item.getTemplateId() + "", item.getUserAccount(), new HTTPRemote.CallbackListener() {
					@Override
					public void callBackSucceed(String result) throws JSONException {
						ResultInfo<Boolean> resultInfo = JsonTools.parseResultInfo(result, Boolean.class);
						if (resultInfo.getState()) {
							MessageTools.showSaveSucceedToast(ManageAuthActivity.this);
						} else {
							MessageTools.showSaveFailedToast(ManageAuthActivity.this);
						}
						// The row is removed from the list even when the server reports failure or
						// the state is false, so the list can drop an entry that still exists
						// until the next refresh. It is matched by item.toString().
						removeItems(new String[]{item.toString()});
						hideProgress();
					}

					@Override
					public void callBackFailed() throws JSONException {
						MessageTools.showSaveFailedToast(ManageAuthActivity.this);
						hideProgress();
					}
				});
			}
		});
		return authAdapter;
	}

}
