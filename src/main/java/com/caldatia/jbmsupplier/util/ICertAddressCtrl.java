/*
 * Wraps a count, an array of address records and a success flag with its error text.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class ICertAddressCtrl  implements Serializable {

    private static final long serialVersionUID = 1600001L;

    public boolean back;              //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public int count;   // 结果集行数;
    public ICertAddress[] CAlist; // 结果数组


    public ICertAddressCtrl() {
        count=0;
        this.back = false;
        this.errorinfo = "";
    }

    public ICertAddressCtrl(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    /**
     * Returns the count field, which is set independently of the length of CAlist.
     */
    public int GetCount()
    {
        return count;
    }
    /**
     * Reads CAlist directly, so a null array throws NullPointerException and an index outside it
     * throws ArrayIndexOutOfBoundsException.
     */
    public ICertAddress IndexofList(int i)
    {
        return CAlist[i];
    }


}
