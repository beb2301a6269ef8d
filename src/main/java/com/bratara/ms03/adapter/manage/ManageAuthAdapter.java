/*
 * Binds each AuthInfo into a row of listview_item_manage_auth, showing the template name joined to
 * the user account by "--->" and the template remarks below. The view lookups are cached in the
 * row's tag, and getViewResouceId names the layout for these rows.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.AuthInfo;

import java.util.List;

/**
 * @描述: 管理权限信息Adapter
 */
public class ManageAuthAdapter extends ManageBaseAdapter<AuthInfo> {

    public ManageAuthAdapter(Context ctx, List<AuthInfo> lst) {
        super(ctx, lst);
    }

    @Override
    public View getView(AuthInfo item, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView must be non-null here, since its tag is read directly; a tagged view reuses
        // the cached lookups.
        if (convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            viewHolder.tvAuthName = (TextView) convertView.findViewById(R.id.tv_auth_name);
            viewHolder.tvAuthRemarks = (TextView) convertView.findViewById(R.id.tv_auth_remarks);
            convertView.setTag(viewHolder);
        }
        viewHolder.tvAuthName.setText(item.getTemplateName() + "--->" + item.getUserAccount());
        viewHolder.tvAuthRemarks.setText(item.getTemplateRemarks());
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_auth;
    }

    class ViewHolder {
        TextView tvAuthName;
        TextView tvAuthRemarks;
    }
}
