/*
 * Declares the contract for a manage list screen over items of type T: view modes, request codes
 * for pages it opens, and callbacks for switching mode, searching, tapping an item and naming the
 * add page.
 */
package com.bratara.ms03.ui.activity.manage;

public interface IManageContoller<T> {

    //查看
    final int VIEWMODE_DEFAULT = 0;
    //编辑
    final int VIEWMODE_EDIT = VIEWMODE_DEFAULT + 1;
    //搜索
    final int VIEWMODE_SEARCH = VIEWMODE_DEFAULT + 2;
    //仅单击状态
    final int VIEWMODE_SHOW = VIEWMODE_DEFAULT + 3;

    //添加对象
    final int REQUEST_CODE_ADD = 555001;
    //编辑对象
    final int REQUEST_CODE_EDIT = 555002;
    //按ID号刷新对象
    final int REQUEST_CODE_UPDATE = 555003;

    void changeViewMode(int viewMode);
    void doSearchByKey();
    void doClickItem(T object);
    public Class getAddPage();

}
