/*
 * Binds geofence list rows, each showing the geofence name and an icon chosen by its vertex type.
 * The first bind of a row view looks up its two views and stores them in a ViewHolder as the tag.
 * Later binds of the same view reuse that holder.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.VertexClientInfo;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

public class ManageGeofenceAdapter extends ManageBaseAdapter<VertexClientInfo> implements View.OnClickListener {

    public ManageGeofenceAdapter(Context context, List<VertexClientInfo> vertexClientInfoList) {
        super(context, vertexClientInfoList);
    }

    @Override
    public View getView(VertexClientInfo vertexClientInfo, View v, ViewGroup parent) {

        ViewHolder holder;
        vertexClientInfo.toString();
        if (v.getTag() == null) {
            holder = new ViewHolder();
            holder.tvGeofenceName = (TextView) v.findViewById(R.id.tv_manage_geofence_name);
            holder.ivGeofenceType = (ImageView) v.findViewById(R.id.iv_manage_geofence_type);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.tvGeofenceName.setText(vertexClientInfo.getVertexName());

        // Type 0 shows the circle icon and type 2 the polygon icon. Any other type sets no icon,
        // so a reused row view keeps the icon from its previous item.
        if (vertexClientInfo.getVertexType() == 0)
            holder.ivGeofenceType.setImageDrawable(new BitmapDrawable(SystemTools.decodeResource(v.getResources(), R.drawable.fence_circle)));
        else if (vertexClientInfo.getVertexType() == 2)
            holder.ivGeofenceType.setImageDrawable(new BitmapDrawable(SystemTools.decodeResource(v.getResources(), R.drawable.fence_polygonal)));

        return v;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_geofence;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the row's name and icon views, stored as the row view's tag.
     */
    class ViewHolder {
        TextView tvGeofenceName;
        ImageView ivGeofenceType;
    }
}
