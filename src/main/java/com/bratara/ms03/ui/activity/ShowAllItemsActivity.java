/*
 * Shows the current user's system templates as a grid of checkable shortcut tiles and saves the
 * checked ones as that account's shortcut set. Only templates whose id is in a fixed table become
 * tiles. Each tile is placed four to a row with RelativeLayout rules. On the first pre-draw, every
 * tile is resized to one shared width and margin. The saved id set is loaded before the tiles are
 * built, so it can preselect them. The confirm menu entry overwrites that set and finishes with a
 * result code.
 */
package com.bratara.ms03.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.SystemTemplate;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTempleTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShowAllItemsActivity extends MS03BaseActivity implements SystemTempleTools.SystemPlateButtonListener {

    /**
     * Result code passed to setResult on a successful confirm, so the caller can tell that the
     * shortcut set was saved.
     */
    public static final int RESULT_FOR_ADD_SHORTCUT = 3001;
    private RelativeLayout relShortcut;
    private SystemTempleTools systemTempleTools;
    /**
     * Pre-draw fires on every frame, so this flag makes the resizing pass run only once for this
     * activity.
     */
    private boolean isLoaded = false;
    /**
     * Tiles per row. Both the placement rules in initShortcuts and the width maths in onPreDraw
     * read it, so change it in one place only.
     */
    private int itemCount = 4;

    /**
     * Holds template ids as strings built with id + "", the same form initShortcuts uses in its
     * contains check.
     */
    private HashSet<String> selectedShortcutList = new HashSet<>();

    /// <summary>
    /// 获取被选择的数据
    /// </summary>
    /// <returns>被选中的SystemTemplete实体列表</returns>
    private List<SystemTemplate> getSelectedItems() {
        // Each child's tag must be a MenuInfo whose temp id parses as an int, otherwise the cast
        // or parseInt throws.
        List<SystemTemplate> systemTemplateList = new ArrayList<>();
        int count = relShortcut.getChildCount();
        for (int i = 0; i < count; i++) {
            MenuInfo item = (MenuInfo) relShortcut.getChildAt(i).getTag();
            SystemTemplate template = new SystemTemplate();
            template.setTemplateId(Integer.parseInt(item.getTempId()));
            template.setCanDelete(true);
            if (item.isChecked())
                systemTemplateList.add(template);
        }

        return systemTemplateList;
    }

    /// <summary>
    /// 获取没被选择的数据
    /// </summary>
    /// <returns>没被被选择的SystemTemplete实体列表</returns>
    private List<SystemTemplate> getUnSelectedItems() {
        // Same walk as getSelectedItems, but it keeps the tiles whose MenuInfo is not checked.
        List<SystemTemplate> systemTemplateList = new ArrayList<>();
        int count = relShortcut.getChildCount();
        for (int i = 0; i < count; i++) {
            MenuInfo item = (MenuInfo) relShortcut.getChildAt(i).getTag();
            SystemTemplate template = new SystemTemplate();
            template.setTemplateId(Integer.parseInt(item.getTempId()));
            template.setCanDelete(true);
            if (!item.isChecked())
                systemTemplateList.add(template);
        }

        return systemTemplateList;
    }

    /**
     * 获取菜单
     */
    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        // A double-brace anonymous ArrayList holding the single confirm entry.
        return new ArrayList<MenuInfo>() {{
            add(new MenuInfo(R.drawable.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    List<SystemTemplate> systemTemplateList = getSelectedItems();
                    // For example, with 7 tiles checked the toast shows, nothing is saved and the
                    // activity stays open.
                    if (systemTemplateList.size() > 6) {
                        MessageTools.showToastTextShort(R.string.system_tips_no_more_than_6_items, ShowAllItemsActivity.this);
                    } else {
                        // Cleared first, so the stored set becomes exactly the checked ids and
                        // unchecked ones drop out.
                        selectedShortcutList.clear();
                        for (int i = 0; i < systemTemplateList.size(); i++) {
                            selectedShortcutList.add(systemTemplateList.get(i).getTemplateId() + "");
                        }
                        // 保存选中的快捷方式
                        settingTools.setSetShared("shortcut_" + MS03Application.getSecurityAccount(),
                                selectedShortcutList,
                                "use_shortcut");
                        // The intent carries no extras; only the result code tells the caller
                        // anything.
                        setResult(RESULT_FOR_ADD_SHORTCUT, it);
                        finish();
                    }
                }
            }));
        }};
    }

    @Override
    protected int getTitleResource() {
        return R.string.add_shortcut;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.acticity_show_all_items;
    }

    private SettingTools settingTools;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponents();
    }

    private void initAllComponents() {
        settingTools = new SettingTools(this);
        String account = MS03Application.getSecurityAccount();
        // Must run before initShortcuts, which reads this set to decide each tile's checked state.
        selectedShortcutList = (HashSet<String>) settingTools.getSetShared("shortcut_" + account, "use_shortcut");
        systemTempleTools = new SystemTempleTools(this);
        relShortcut = (RelativeLayout) findViewById(R.id.rel_shortcut);

        initShortcuts();

        // Child widths are only known after layout, so the sizing runs just before the first draw.
        relShortcut.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!isLoaded) {
                    // Finds the widest tile; every tile is then given this width.
                    int tempWidth = 0;
                    int count = relShortcut.getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (tempWidth < relShortcut.getChildAt(i).getWidth())
                            tempWidth = relShortcut.getChildAt(i).getWidth();
                    }
                    int mainWidth = relShortcut.getWidth();
                    // If a row of the widest tiles overflows, the width shrinks. For example,
                    // mainWidth 400 and tempWidth 120 need 480, so tempWidth becomes (400-60)/4 =
                    // 85.
                    if (mainWidth - itemCount * tempWidth < 0) {
                        tempWidth = (mainWidth - 60) / itemCount;
                    }
                    // Each tile has a margin on both sides, so a row holds itemCount*2 margins.
                    // With 400 and 85 this gives (400-340)/8 = 7 after integer division.
                    int margin = (mainWidth - itemCount * tempWidth) / (itemCount * 2);
                    for (int i = 0; i < count; i++) {
                        RelativeLayout view = (RelativeLayout) relShortcut.getChildAt(i);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        params.width = tempWidth;

                        params.setMargins(margin, margin, margin, margin);
                        view.setGravity(RelativeLayout.CENTER_HORIZONTAL);
                        // Assumes the first child of every tile is a TextView. It is made 20
                        // narrower than the tile and centred.
                        TextView textView = (TextView) view.getChildAt(0);
                        RelativeLayout.LayoutParams paramsTextView = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                        paramsTextView.width = tempWidth - 20;
                        paramsTextView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        textView.setLayoutParams(paramsTextView);
                        view.setLayoutParams(params);

                        view.setVisibility(View.VISIBLE);
                    }

                    isLoaded = true;
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }

    /**
     * Whitelist of template ids. A template gets a tile only if its id is listed here, but tile
     * order follows the user's template list, not this array.
     */
    private int[] getTemplateIdAddry() {
        return new int[]{0x10100, 0x10101, 0x10102, 0x10103, 0x10104,
                0x10105, 0x10106, 0x10107, 0x10108, 0x10109, 0x1010a, 0x1010c, 0x1010d,
                0x1010e, 0x1010F, 0x10110, 0x10111, 0x10050, 0x10052, 0x10051};
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    private void initShortcuts() {
        int[] ids = getTemplateIdAddry();

        List<SystemTemplate> systemTemplateList = MS03Application.getInstance().getCurrentUserInfo().getSystemTemplateList();
        for (SystemTemplate systemTemplate : systemTemplateList) {
            int offset = systemTemplate.getTemplateId();
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == offset) {
                    // A matching template whose value is 1 gets no tile; the break moves on to the
                    // next template.
                    if (systemTemplate.getValue() == 1)
                        break;
                    boolean selected = selectedShortcutList.contains(offset + "");
                    RelativeLayout relativeLayout = systemTempleTools.getSystemTemplateLayout
                            (systemTemplate, this, 2, 0, 20, true, selected);
                    relativeLayout.setPadding(10, 10, 10, 10);
                    relativeLayout.setBackgroundResource(R.drawable.style_button_report_item);
                    // The view id is set to the template id so later tiles can point at it in
                    // their BELOW and RIGHT_OF rules.
                    relativeLayout.setId(offset);

                    int childCount = relShortcut.getChildCount();
                    // The first tile gets no rules and sits in the layout's default top-left spot.
                    if (childCount > 0) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // With itemCount 4: childCount 4 gives row 1 with remainder 0, so it goes
                        // below child 0 and starts a row. childCount 5 goes below child 0 and
                        // right of child 4. childCount 2 is still in row 0, so it only goes right
                        // of child 1.
                        int position = childCount / itemCount;
                        if (childCount % itemCount == 0) {
                            layoutParams.addRule(RelativeLayout.BELOW, relShortcut.getChildAt((position -
                                    1) * itemCount).getId());
                        } else {
                            RelativeLayout leftRelativeLayout = ((RelativeLayout) relShortcut.getChildAt
                                    (childCount - 1));
                            if (position > 0) {
                                layoutParams.addRule(RelativeLayout.BELOW, relShortcut.getChildAt((position - 1) *
                                        itemCount).getId());
                                layoutParams.addRule(RelativeLayout.RIGHT_OF, leftRelativeLayout.getId());
                            } else {
                                layoutParams.addRule(RelativeLayout.RIGHT_OF, leftRelativeLayout.getId());
                            }
                        }
                        relativeLayout.setLayoutParams(layoutParams);
                    }
                    relShortcut.addView(relativeLayout);
                    // Stops scanning the id table once a match is found, so each template adds at
                    // most one tile.
                    break;
                }
            }
        }
    }

    @Override
    public void setOnClick(int id, View view) {

    }
}
