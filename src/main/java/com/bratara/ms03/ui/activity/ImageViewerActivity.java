/*
 * Full-screen pager over picture URLs passed in the starting intent, with a delete action for the
 * picture on screen. The two extras are parallel arrays: page n shows image_urls[n], and deleting
 * it sends image_ids[n]. Deletion asks for confirmation and calls the media service. A successful
 * reply closes the screen with RESULT_OK; any failure shows a toast and leaves it open.
 */
package com.bratara.ms03.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceMedia;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.utils.AsyncImageLoaderTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Pages through the pictures of extra image_urls, starting at image_position. The right button
 * deletes the shown picture (its id from image_ids) and returns RESULT_OK, so the report reloads.
 */
public class ImageViewerActivity extends MS03BaseActivity {
    private ViewPager viewPager;
    private String[] imageUrls;
    private String[] imageIds;
    private AsyncImageLoaderTools imageLoaderTools = new AsyncImageLoaderTools();
    private RestfulWCFServiceMedia mediaService = new RestfulWCFServiceMedia();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls = getIntent().getStringArrayExtra("image_urls");
        imageIds = getIntent().getStringArrayExtra("image_ids");
        viewPager = (ViewPager) findViewById(R.id.image_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows the URL array, so image_ids needs at least as many
                // entries for every page to be deletable.
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
                // Each page asks the shared loader for its URL only when the pager creates it, so
                // only pages near the current one are requested.
                imageLoaderTools.displayImage((ImageView) page.findViewById(R.id.image), imageUrls[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index has pages to point at; a missing extra opens the
        // first picture.
        viewPager.setCurrentItem(getIntent().getIntExtra("image_position", 0));
    }

    private void deleteShownImage() {
        SystemTools.showAlertDialog(this, R.string.common_delete_select_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is read when the user confirms, so the id belongs to whatever page is
                // showing at that moment.
                mediaService.removePhoto(imageIds[viewPager.getCurrentItem()], new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        // The reply is parsed as a result with a String value, and only its state
                        // is checked; the message and value are ignored.
                        if (JsonTools.parseResultInfo(result, String.class).getState()) {
                            MessageTools.showDeleteSucceedToast(ImageViewerActivity.this);
                            // RESULT_OK tells the caller a picture is gone; on failure the result
                            // stays unset and the viewer stays open.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            MessageTools.showDeleteFailedToast(ImageViewerActivity.this);
                        }
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        MessageTools.showDeleteFailedToast(ImageViewerActivity.this);
                    }
                });
            }
        });
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_image_viewer;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        ArrayList<MenuInfo> menuItems = new ArrayList<MenuInfo>();
        menuItems.add(new MenuInfo(R.drawable.remove, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteShownImage();
            }
        }));
        return menuItems;
    }
}
