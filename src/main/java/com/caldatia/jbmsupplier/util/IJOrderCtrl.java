/*
 * Wraps a count, a page of job orders and a success flag with its error text.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class IJOrderCtrl implements Serializable {

    private static final long serialVersionUID = 200001L;

    public boolean back;              //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public int count;           // 结果集行数;
    public IJOrder[] jordlist; // 结果数组


    public IJOrderCtrl() {
        count=0;
        this.back = false;
        this.errorinfo = "";
    }

    public IJOrderCtrl(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    /**
     * Returns the count field, which is not derived from jordlist.
     */
    public int GetCount()
    {
        return count;
    }

    /**
     * Reads jordlist directly, so a null array or an out-of-range index throws.
     */
    public IJOrder IndexofList(int i)
    {
        return jordlist[i];
    }
}
