/*
 * Shows the device commands the server supports as a tappable list, and opens the parameter screen
 * for the chosen command. With a "selectedImei" extra, it loads that one device's commands and
 * hides the selector. Otherwise a right-hand drawer holds a device selector, and each time it
 * finishes loading or is closed the commands for the checked devices are fetched again. Server
 * codes pass through codeMapTemp and are then matched to display names before each becomes a
 * TextView. A search entry in the menu filters those views by name or code.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.EnumCommandBratara;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 指令列表，选择指令后进入指令参数页面
 * */
public class ManageCommandActivity extends MS03BaseFragmentActivity {

    /**
     * Prefix of the key handed to the selector fragment; the current user's account value is
     * appended in DeviceSelectorFragmentForCommand.
     */
    public static final String SHARED_TAG = "com.bratara.ms03.action.sp_manage_device_selector_command";

    /**
     * Only created in multi-device mode; stays null when the activity was opened for a single
     * device.
     */
    protected DeviceSelectorForReportFragment deviceSelector;
    /**
     * Null in single-device mode, so every drawer call must be guarded or reached only from the
     * selector's callbacks.
     */
    private DrawerLayout drawerLayout;
    private LinearLayout llCommand;
    private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();
    private SettingTools settingTools;
    /**
     * Non-null means single-device mode; it is read both at start-up and in each command click.
     */
    private String selectSingleImei;
    /**
     * 屏蔽没有用的
     * */
    private HashSet<String> codeMapTemp = new HashSet<String>() {
        {
            // Allow list: a code returned by the server is kept only if it is in this set, and all
            // other codes are dropped before display.
            add("A10");
            add("A11");
            add("A12");
            add("A13");
            add("A14");
            add("A15");
            add("A16");
            add("A70");
            add("A71");
            add("A72");
            add("A73");
            add("B00");
            add("B01");
            add("B02");
            add("B03");
            add("B04");
            add("B05");
            add("B06");
            add("B07");
            add("B35");
            add("B60");
            add("B91");
            add("B92");
            add("B93");
            add("D03");
            add("E91");
            add("F01");
            add("F02");
            add("F08");
            add("F09");
        }
    };

    @Override
    protected void initAllComponent() {
        super.initAllComponent();
        settingTools = new SettingTools(this);

        setRightOKButtomVisibility(View.VISIBLE);
        // 如果是从设备跳转而来
        selectSingleImei = getIntent().getStringExtra("selectedImei");

        llCommand = (LinearLayout) findViewById(R.id.ll_command);
        // The two modes are set up separately: single-device mode fetches at once, while
        // multi-device mode waits for the selector fragment's load callback to fetch.
        if (selectSingleImei != null) {
            // 下角设置按钮不可见，并加载指令数据
            setRightOKButtomVisibility(View.GONE);
            loadCommandItemsByImei(selectSingleImei);
        } else {
            drawerLayout = (DrawerLayout) findViewById(R.id.dl_account_manager);
            // The lock mode stops the user from swiping the drawer; it is then closed in code, and
            // doClickRightButton opens and closes it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            initDeviceSelectorFragment();
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }
    
    @Override
    protected void doClickRightButton(View v) {
        super.doClickRightButton(v);
    
        setRightButtomVisibility(View.VISIBLE);
    
        Drawable cancelIcon = getResources().getDrawable(R.drawable.confirm);
        // The right icon equal to the confirm drawable means the title is in search-edit mode, so
        // this click leaves search mode rather than toggling the drawer.
        if (getIvRight().getDrawable().getConstantState().equals(cancelIcon.getConstantState())) {
            switchTitleType(false);
            setRightOKButtomVisibility(View.VISIBLE);
        } else if (drawerLayout == null) {
            // Single-device mode has no device selector drawer.
        } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
        // Runs after either branch so single-device mode never shows the OK button, even after
        // leaving search mode turned it on.
        if (selectSingleImei != null) {
            setRightOKButtomVisibility(View.GONE);
        }
    }

    /**
     * 初始化指令列表
     *
     * @param commandName 指令名称
     * @param commandCode 指令编码
     * @return 包装好的指令容器
     */
    private TextView getCommandItem(String commandName, String commandCode) {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setText(commandName);
        textView.setBackgroundResource(R.drawable.shape_corner);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = SystemTools.dip2px(this, 10.0F);
        textView.setPadding(padding, padding, padding, padding);
        params.setMargins(padding, padding, padding, padding);
        textView.setLayoutParams(params);
        // The command code rides on the view tag; the click handler reads it back and
        // filterCommand also matches against it.
        textView.setTag(commandCode);
    
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = view.getTag().toString();
                Intent intent = new Intent(ManageCommandActivity.this, ManageCommandParamActivity.class);
                intent.putExtra("commandCode", code);
                if (selectSingleImei == null) {
                    // The selection is read at click time, so the command goes to whatever is
                    // checked in the drawer now, which may differ from the devices whose commands
                    // were loaded.
                    String[] listSelectedImeis = deviceSelector.getCondition().getImeiArray();
                    intent.putExtra("selectedImeis", listSelectedImeis);
                } else {
                    intent.putExtra("selectedImeis", new String[]{selectSingleImei});
                }
                startActivity(intent);
            }
        });
    
        return textView;
    }

    /**
     * 初始化指令替换按钮，即在指定布局容器中放入一个显示指令的按钮容器
     *
     * @param commandList 设备对应在服务器端保存的指令
     */
    private void initCommandScrollView(List<String> commandList) {
        // 先清除父容器中的所有控件
        llCommand.removeAllViews();

        // Null clears the list and adds nothing, which is how loadCommand shows an empty list when
        // no device is checked.
        if (commandList != null) {
            for (String commandReturnFromServer : commandList) {
                // Each server code is compared with the code mapped to every string resource id;
                // the first match adds one item named by that resource, and a code with no match
                // is skipped, so item order follows the server list.
                for (Integer commandItemCode : EnumCommandBratara.BrataraCommandArray) {

                    if (commandReturnFromServer.equals(EnumCommandBratara.BRATARA_COMMANDS.get(commandItemCode))) {
                        String commandName = getResources().getString(commandItemCode);
                        TextView textView = getCommandItem(commandName, commandReturnFromServer);
                        llCommand.addView(textView);
                        break;
                    }
                }
            }
        }

    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.ico_selcet_device;
    }

    /**
     * 根据设备的imei号，获取服务器上该设备支持的指令
     *
     * @param imei 设备的imei号，多个以逗号分隔
     */
    private void loadCommandItemsByImei(String imei) {
        restfulWCFServiceTracker.getCommands(imei, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {

                // When the state is false nothing happens, and the list keeps whatever it showed
                // before.
                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                if (resultInfo.getState()) {

                    String strResult = resultInfo.getValue();
                    List<String> commandList = new ArrayList<>();
                    // The value is expected to be a JSON array of code strings; if it does not
                    // parse, the JSONException leaves this method before the list is rebuilt.
                    JSONArray jsonArray = new JSONArray(strResult);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        String commandSupportByServer = jsonArray.get(i).toString();
                        // Example: a reply of ["A10","Z99"] keeps only "A10", because "Z99" is not
                        // in codeMapTemp.
                        if (codeMapTemp.contains(commandSupportByServer)) {
                            commandList.add(jsonArray.getString(i));
                        }
                    }

                    initCommandScrollView(commandList);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                // Only a toast is shown on failure; the current list is left as it was.
                MessageTools.showToastTextLong("Load command failed", ManageCommandActivity.this);
            }
        });
    }

    private void initDeviceSelectorFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        deviceSelector = new DeviceSelectorFragmentForCommand();

        // Both the first load and the close button lead to loadCommand, so the command list
        // follows the drawer's checked devices.
        deviceSelector.setDeviceListListner(new BaseDeviceSelectorFragment.DeviceListListener() {
            @Override
            public void onFinishedLoadDeviceList() {
                loadCommand();
            }

            @Override
            public void onClickCloseButton() {
                loadCommand();
            }

            @Override
            public void onItemChangeCheckState(String[] imeis, String changedImei, boolean isSelected) {
            }

            @Override
            public void onClickTrackerItem(TrackerInfo info) {
            }
        });

        fragmentTransaction.add(R.id.fl_right_device_selector, deviceSelector);
        fragmentTransaction.commit();
    }

    /**
     * load command after change device
     */
    private void loadCommand() {
        // Closes the drawer first, since this also runs after the initial device load and leaves
        // the command list in view.
        drawerLayout.closeDrawer(Gravity.RIGHT);

        Condition condition = deviceSelector.getCondition();

        HashMap<String, String> deviceAndCommandMap = new HashMap<>();
        String[] imeis = condition.getImeiArray();
        // With no device checked, nothing is sent to the server and the list is cleared.
        if (imeis.length == 0) {
            initCommandScrollView(null);
        } else {
            String imeiStr = "";
            // Joins the IMEIs with commas; for example ["111","222"] becomes "111,222", the
            // multi-device form loadCommandItemsByImei takes.
            for (int i = 0; i < imeis.length; i++) {
                if (imeiStr.equals("")) {
                    imeiStr = imeis[i];
                } else {
                    imeiStr = imeiStr + "," + imeis[i];
                }
            }
            loadCommandItemsByImei(imeiStr);
        }
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {
            {   //模块库，后加这里即可
                add(new MenuInfo(R.drawable.search_ico_white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Puts an editable field in the title and filters again after every edit;
                        // the text is lowercased here so filterCommand only has to lowercase the
                        // item side.
                        setEdTitle("", new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                filterCommand(editable.toString().toLowerCase());
                            }
                        });

                        // Hides the right button while searching; doClickRightButton shows it
                        // again when search mode is left.
                        setRightButtomVisibility(View.GONE);
                    }
                }));
            }
        };
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_manager_command;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_command;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return null;
    }

    private void filterCommand(String commandName) {
        // Every item is hidden, then shown again if its lowercased name or code contains the
        // query; an empty query matches all, since indexOf("") is 0.
        for (int i = 0; i < llCommand.getChildCount(); i++) {
            TextView tvCommand = (TextView) llCommand.getChildAt(i);
            tvCommand.setVisibility(View.GONE);
            String commandNameInTable = tvCommand.getText().toString().toLowerCase();
            if (commandNameInTable.indexOf(commandName) >= 0 || tvCommand.getTag().toString().toLowerCase().indexOf(commandName) >= 0) {
                tvCommand.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Public, static and with no arguments, so the fragment manager can re-create it.
     */
    public static class DeviceSelectorFragmentForCommand extends DeviceSelectorForReportFragment {

        public DeviceSelectorFragmentForCommand() {
            // Adding the current user's account value to the key keeps the key different between
            // accounts.
            super(ManageCommandActivity.SHARED_TAG + MS03Application.getInstance().getCurrentUserInfo().getUserAccountSec());
        }

        @Override
        protected boolean showConfirmButton() {
            return true;
        }
    }
}
