/*
 * Each cell builds its url from RemoteInfo.getAPIUrl() and the item's sid and name, then leaves
 * fetching and showing the picture to one AsyncImageLoaderTools shared by all cells, with
 * R.drawable.rpt_photo passed as the third argument.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.entity.MediaInfo;
import com.bratara.ms03.utils.AsyncImageLoaderTools;

import java.util.List;

/**
 * Grid cells of the photo report, each loading its picture from media/picture/{sid}/{name}.
 */
public class ReportPictureAdapter extends MBaseAdapter<MediaInfo> {

    /**
     * One loader per adapter, created with it and used by every cell.
     */
    private AsyncImageLoaderTools imageLoaderTools = new AsyncImageLoaderTools();

    public ReportPictureAdapter(Context context, List<MediaInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_picture;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, List<MediaInfo> dataList) {
        MediaInfo mediaInfo = dataList.get(position);
        // Same url as the one ListViewBaseFragmentActivity hands to the image viewer.
        String url = RemoteInfo.getAPIUrl() + "/media/picture/" + mediaInfo.getSid() + "/" + mediaInfo.getName();
        imageLoaderTools.displayImage((ImageView) convertView.findViewById(R.id.iv_picture), url, R.drawable.rpt_photo);
        return convertView;
    }
}
