/*
 * Base activity that builds a header bar (title, left button, right menu button, right OK button)
 * over a content frame filled with the subclass's getContainer fragment. onCreate fixes the order:
 * window flags, registration with the application, layout, views, then the right-hand menu. The
 * menu from getMenuItem decides the right button: null hides it, one item makes it a direct
 * action, and more items open a popup list. Right-button toggles and outside-touch dismissals
 * share a timestamp so one tap cannot both close and reopen the popup.
 */
package com.bratara.ms03.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MenuAdapter;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.ui.widget.SimpleListView;

import java.util.ArrayList;

public abstract class XFragmentActivity extends FragmentActivity implements View.OnClickListener{

    public static final int VIEWMODE_DEFAULT = 0; // 默认视图
    public static final int VIEWMODE_EDIT = 1;  // 编辑视图

    protected PopupWindow popupWindow;
    private SimpleListView menuList;
    /**
     * Time of the last right-button click or outside-touch dismissal; onClick ignores toggles
     * within 500 ms of it.
     */
    private long clickTick = System.currentTimeMillis();
    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivRightOK;
    private Fragment containerFragment;
    private View menuView;
    private HeadBarListener headBarListener;
    protected TextView textViewTitle;
    private TextView tvTitle;

    protected ImageView getIvRight() {
        return ivRight;
    }

    protected ImageView getIvLeft() {
        return ivLeft;
    }

    /**
     * Null hides the right button, one item binds its icon and listener directly, and two or more
     * build the popup menu.
     */
    public abstract ArrayList<MenuInfo> getMenuItem();

    @Override
    public void setTitle(int res) {
        // tvTitle is only set in initAllComponent, so both setTitle overloads need onCreate to
        // have run first.
        tvTitle.setText(res);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    protected abstract int getTitleResource();

    public Fragment getContainerFragment() {
        return containerFragment;
    }

    /**
     * Hook for the right OK button; the default does nothing.
     */
    protected void doClickRightButton(View v){

    }

    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }
    protected int getRightButtonIcon() {
        return R.drawable.ico_function;
    }

    public void setRightOKButtomVisibility(int visibility){
        ivRightOK.setVisibility(visibility);
    }

    public void setRightButtomVisibility(int visibility){
        ivRight.setVisibility(visibility);
    }

    private void initWindow() {
        ArrayList<MenuInfo> menuitems = getMenuItem();
        if (menuitems == null) {
            ivRight.setVisibility(View.GONE);
        } else {
            if (menuitems.size() == 1) {
                final MenuInfo menuInfo = menuitems.get(0);
                ivRight.setImageDrawable(getResources().getDrawable(menuInfo.getId()));
                ivRight.setOnClickListener(menuInfo.getClickListener());
            } else if (popupWindow == null) {
                menuView = getLayoutInflater().inflate(R.layout.menu, null, false);
                menuList = (SimpleListView) menuView.findViewById(R.id.mainmenu_listview);
                for (MenuInfo menuInfo : menuitems) {
                    final View.OnClickListener clickListener = menuInfo.getClickListener();
                    // Each item's own listener is captured first, then wrapped so choosing an item
                    // closes the popup before the action runs.
                    menuInfo.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                            if (clickListener != null) {
                                clickListener.onClick(v);
                            }
                        }
                    });
                }
                menuList.setAdapter(new MenuAdapter(menuitems, this));
                this.popupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                // PopupWindow relies on a background being set to handle touches outside it, which
                // setOutsideTouchable below needs.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.dialog_animation);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Stamping clickTick here makes a tap on the right button that lands
                        // outside the popup close it only: the following onClick falls inside the
                        // 500 ms window and does not reopen it.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            clickTick = System.currentTimeMillis();
                        }
                        // Returning false leaves the event unconsumed so normal popup handling
                        // still runs.
                        return false;
                    }
                });

                popupWindow.update();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this precedes the layout
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registered with the application here and removed in onDestroy, so each live instance is
        // tracked exactly once.
        MS03Application.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ms03_base);
        // initAllComponent must run first because initWindow uses ivRight, which it looks up.
        initAllComponent();
        initWindow();
    }



    @Override
    protected void onDestroy() {
        MS03Application.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Subclasses overriding this must call super, or the header views stay null and no fragment is
     * installed.
     */
    protected void initAllComponent() {
        textViewTitle = (TextView) findViewById(R.id.tv_title);
        textViewTitle.setText(getTitleResource());
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivLeft.setImageDrawable(getResources().getDrawable(getLeftButtonIcon()));
        ivLeft.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setOnClickListener(this);
        ivRightOK = (ImageView) findViewById(R.id.iv_right_ok);
        ivRightOK.setOnClickListener(this);
        ivRightOK.setImageDrawable(getResources().getDrawable(getRightButtonIcon()));
        tvTitle = (TextView)findViewById(R.id.tv_title);
        initFragment();
    }

    private void initFragment() {
        containerFragment = getContainer();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever is in frame_content with the fragment from getContainer, which becomes
        // the one changeViewMode acts on.
        fragmentTransaction.replace(R.id.frame_content,containerFragment);
        fragmentTransaction.commit();
    }


    public void setHeadBarListener(HeadBarListener headBarListener) {
        this.headBarListener = headBarListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_left:
                // A registered HeadBarListener takes over the left button; without one it closes
                // the activity.
                if(headBarListener!=null){
                    headBarListener.clickLeftItem(v);
                } else {
                    finish();
                }
                break;
            case R.id.iv_right:
                long now = System.currentTimeMillis();
                // For example, a click at t=1000 after a dismissal stamped at t=700 is ignored
                // (300 ms), while one at t=1300 toggles the popup; clickTick is updated either
                // way. With a single menu item no popup exists, so this case does nothing.
                if (now - clickTick > 500) {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow.showAsDropDown(v, 0, 0);
                        }
                    }
                }
                clickTick = now;
                break;
            case R.id.iv_right_ok:
                doClickRightButton(v);
                break;
            default:
                break;
        }
    }

    /**
     * Only XListFragment containers react, showing checkboxes in edit mode and hiding them in the
     * default mode; other values and other fragment types are ignored.
     */
    public void changeViewMode(int viewModeDefault){
        if(containerFragment instanceof XListFragment){
                if (viewModeDefault == VIEWMODE_DEFAULT){
                    ((XListFragment)containerFragment).getAdapter().showCheckbox(false);
                } else if(viewModeDefault==VIEWMODE_EDIT){
                    ((XListFragment)containerFragment).getAdapter().showCheckbox(true);
                }
        }
    }

    public interface HeadBarListener {
        public void clickLeftItem(View view);
        public void clickRightItem(View view);
    }

    public abstract Fragment getContainer();
}
