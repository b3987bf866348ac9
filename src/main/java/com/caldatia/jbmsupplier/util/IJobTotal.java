/*
 * Wraps a count, a list of ITotal rows and a success flag with its error text.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class IJobTotal implements Serializable {

    private static final long serialVersionUID = 2800001L;

    public boolean back;              //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public int count;           // 结果集行数;
    public ITotal[]  totallist; // 结果数组

    public IJobTotal() {
        count=0;
        this.back = false;
        this.errorinfo = "";
    }

    public IJobTotal(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    /**
     * Returns the stored count, not the length of totallist.
     */
    public int GetCount()
    {
        return count;
    }

    /**
     * Reads totallist directly, so a null array or an out-of-range index throws.
     */
    public ITotal IndexofList(int i)
    {
        return totallist[i];
    }
}
