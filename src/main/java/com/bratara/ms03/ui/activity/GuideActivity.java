/*
 * Three-page intro built on a ViewPager whose adapter inflates one page view per position. Only
 * the last page shows its start button, which opens the login screen and closes this one, so Back
 * does not return to the guide.
 */
package com.bratara.ms03.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bratara.ms03.R;

/**
 * Guide pages shown on first use; the button on the last page goes on to the login screen.
 * first_use is left set: LoginActivity reads and clears it.
 */
public class GuideActivity extends Activity {
    private static final int PAGE_COUNT = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as the key, so a plain identity
                // check matches the two.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.view_guide_page, container, false);
                View btnStart = page.findViewById(R.id.iv_start_to_login);
                // With PAGE_COUNT 3, only position 2 shows the button; GONE on the other pages
                // also frees its space.
                btnStart.setVisibility(position == PAGE_COUNT - 1 ? View.VISIBLE : View.GONE);
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                        finish();
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem, so pages the pager drops leave the
                // container.
                container.removeView((View) object);
            }
        });
    }
}
