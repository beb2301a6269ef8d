/*
 * Lists authorization entries in the shared simple-list screen, loading them page by page from the
 * user service and reloading after a child page saves. Tapping a row opens
 * ManageEditAuthItemActivity with that item, and the add page is ManageAuthTemplateActivity. The
 * adapter's remove action calls the service with the item's template id and user account. On
 * success, it drops the matching row from the list.
 */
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
		// The edit page receives the whole item under the authInfo extra; REQUEST_CODE_EDIT is
		// inherited from the base list class.
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add page (912) and the edit page (555002) both report a save with RESULT_OK.
		if (resultCode == RESULT_OK) {
			// Reloads the current condition as a refresh. A cancelled or failed child page
			// triggers no reload.
			search(currentCondtion, true);
		}
	}

	@Override
	public Class getAddPage() {
		return ManageAuthTemplateActivity.class;
	}

	@Override
	protected void search(Condition condition, final boolean isRefresh) {
		showProgress();
		serviceUser.getAuthList(condition, new HTTPRemote.CallbackListener() {
			@Override
			public void callBackSucceed(String result) throws JSONException {
				ReportInfo<AuthInfo> reportInfo = JsonTools.parseReportInfo(result, AuthInfo.class);
				// When state is false, the list is left as it was and only the progress is hidden.
				if (reportInfo.isState()) {
					try {
						// The hasMore and currentPage values come from the reply and go to the
						// base list together with the rows. Any exception there is printed and
						// swallowed.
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
		ManageAuthAdapter authAdapter = new ManageAuthAdapter(this, null);
		authAdapter.setListeners(new ManageBaseAdapter.ManageListeners<AuthInfo>() {
			@Override
			public void doClickRemoveItem(final AuthInfo item) {
				showProgress();
				// The removal is keyed by the template id as a string together with the user
				// account.
				serviceUser.removeAuth(item.getTemplateId() + "", item.getUserAccount(), new HTTPRemote.CallbackListener() {
					@Override
					public void callBackSucceed(String result) throws JSONException {
						ResultInfo<Boolean> resultInfo = JsonTools.parseResultInfo(result, Boolean.class);
						if (resultInfo.getState()) {
							MessageTools.showSaveSucceedToast(ManageAuthActivity.this);
							// The row is matched by item.toString().
							removeItems(new String[]{item.toString()});
						} else {
							MessageTools.showSaveFailedToast(ManageAuthActivity.this);
						}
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
