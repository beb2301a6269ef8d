/*
 * An abstract base activity that gives each subclass a common title bar with a left button, a
 * right menu button, a right confirm button and an editable title field. onCreate asks the
 * subclass for its layout, title and menu items. It binds the bar's views, then builds the menu
 * from those items. No items hides the menu button, one item binds its listener directly, and more
 * items build a popup that opens below the button. Each instance registers with MS03Application on
 * create and removes itself on destroy. clickTick is shared by the click handler and the popup's
 * touch interceptor.
 */
package com.bratara.ms03.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MenuAdapter;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.widget.DefineProgressDialog;
import com.bratara.ms03.ui.widget.SimpleListView;

import java.util.ArrayList;

public abstract class MS03BaseActivity extends Activity implements
		OnClickListener
{
	protected TextView textViewTitle;
	private ImageView ivLeft;
	private ImageView ivRight;
	private ImageView ivRightOK;
	private View menuView;
	private SimpleListView menuList;
	protected PopupWindow popupWindow;
	// 防止切换窗体时
	private long clickTick = System.currentTimeMillis();
	// 进度条
	private DefineProgressDialog defineProgressDialog;
	private EditText edTitle;

	protected String getEdtitle()
	{
		return edTitle.getText().toString();
	}

	public void switchTitleType(boolean isEdit)
	{
		edTitle.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		textViewTitle.setVisibility(isEdit ? View.GONE : View.VISIBLE);
	}

	public void setRightOKButtomVisibility(int visibility)
	{
		ivRightOK.setVisibility(visibility);
	}

	public void setRightButtomVisibility(int visibility)
	{
		ivRight.setVisibility(visibility);
	}

	/**
	 * Returns the confirm-side button ivRightOK, not the menu button ivRight.
	 */
	protected ImageView getIvRight()
	{
		return ivRightOK;
	}

	protected ImageView getIvLeft()
	{
		return ivLeft;
	}

	protected void doClickLeftButton(View v)
	{
		MS03BaseActivity.this.finish();
	}

	/**
	 * By default this only makes the menu button visible; subclasses override it to act on the
	 * confirm button.
	 */
	protected void doClickRightButton(View v)
	{
		ivRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches to edit mode and focuses the field. Each call adds another watcher, and earlier
	 * ones stay attached.
	 */
	protected void setEdTitle(String str, TextWatcher watcher)
	{
		switchTitleType(true);
		edTitle.setText(str);
		edTitle.setFocusable(true);
		edTitle.setFocusableInTouchMode(true);
		edTitle.requestFocus();
		edTitle.addTextChangedListener(watcher);
	}

	/**
	 * Called from onCreate after initAllComponent, because it needs ivRight already bound.
	 */
	private void initWindow()
	{
		ArrayList<MenuInfo> menuitems = getMenuItem();
		if (menuitems == null)
		{
			ivRight.setVisibility(View.GONE);
		} else if (menuitems.size() == 1)
		{
			MenuInfo menuInfo = menuitems.get(0);
			int id = menuInfo.getId();
			// With a single item, its id is used as a drawable resource for the button icon, and
			// its listener replaces this activity as the click handler.
			ivRight.setImageDrawable(getResources().getDrawable(id));
			ivRight.setOnClickListener(menuInfo.getClickListener());
		} else
		{
			// The popup is built only once per instance.
			if (popupWindow == null)
			{
				menuView = getLayoutInflater().inflate(R.layout.menu, null,
						false);
				menuList = (SimpleListView) menuView
						.findViewById(R.id.mainmenu_listview);
				for (MenuInfo menuInfo : menuitems)
				{
					final OnClickListener clickListener = menuInfo
							.getClickListener();
					// Each item's listener is wrapped so that picking a row first dismisses the
					// popup, then runs the item's own listener if it has one.
					menuInfo.setClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (popupWindow != null)
							{
								popupWindow.dismiss();
							}
							if (clickListener != null)
							{
								clickListener.onClick(v);
							}
						}
					});
				}
				menuList.setAdapter(new MenuAdapter(menuitems, this));
				popupWindow = new PopupWindow(menuView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.dialog_animation);
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchInterceptor(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						// Outside touches dismiss the popup and stamp clickTick, so the same touch
						// landing on the menu button cannot reopen it. Returning false leaves the
						// event unconsumed.
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
						{
							popupWindow.dismiss();
							clickTick = System.currentTimeMillis();
						}
						return false;
					}
				});
				popupWindow.update();
			}
		}
	}

	public void showProgress()
	{
		defineProgressDialog.show();
	}

	public void hideProgress()
	{
		defineProgressDialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature must be requested before setContentView. Component setup and menu
		// building must follow the layout, because both look up its views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		MS03Application.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(getContentViewLayoutResourceId());
		defineProgressDialog = new DefineProgressDialog(this);
		initAllComponent();
		initWindow();
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy()
	{
		MS03Application.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * The null check allows layouts without tv_title.
	 */
	public void setMainTitle(int title)
	{
		if (textViewTitle != null)
			textViewTitle.setText(title);
	}

	private void initAllComponent()
	{
		textViewTitle = (TextView) findViewById(R.id.tv_title);
		setMainTitle(getTitleResource());

		ivLeft = (ImageView) findViewById(R.id.iv_left);
		// ivLeft is optional. ivRight and ivRightOK are dereferenced without checks, so the layout
		// must contain them.
		if (ivLeft != null)
		{
			ivLeft.setImageDrawable(getResources().getDrawable(
					getLeftButtonIcon()));
			ivLeft.setOnClickListener(this);
		}
		ivRight = (ImageView) findViewById(R.id.iv_right);
		ivRight.setOnClickListener(this);

		ivRightOK = (ImageView) findViewById(R.id.iv_right_ok);
		ivRightOK.setOnClickListener(this);
		ivRightOK.setImageDrawable(getResources().getDrawable(
				getRightButtonIcon()));

		edTitle = (EditText) findViewById(R.id.ed_title);
	}

	protected abstract int getContentViewLayoutResourceId();

	protected abstract int getTitleResource();

	public abstract ArrayList<MenuInfo> getMenuItem();

	protected int getLeftButtonIcon()
	{
		return R.drawable.return_2;
	}

	protected int getRightButtonIcon()
	{
		return R.drawable.more;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_left:
				doClickLeftButton(v);
				break;
			case R.id.iv_right:
				long tick = System.currentTimeMillis();
				// popupWindow is null when there are zero or one menu items, so the tap does
				// nothing here.
				if (tick - clickTick > 500 && popupWindow != null)
				{
					if (popupWindow.isShowing())
					{
						popupWindow.dismiss();
					} else
					{
						popupWindow.showAsDropDown(v, 0, 0);
					}
				}
				// Updated even for ignored taps, so rapid repeated taps keep pushing the 500 ms
				// window forward.
				clickTick = tick;
				break;
			case R.id.iv_right_ok:
				doClickRightButton(v);
				break;
		}
	}

}
