/*
 * Row of a settlement summary and also its query. method, the paging fields and a date range go
 * out, and the seller code, name, amount, bkcnt and cpcnt come back with the back and errorinfo
 * result.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class ITotal implements Serializable {

    private static final long serialVersionUID = 2700001L;

    public boolean back;              //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public String method;  // 函数名称
    public int start;    //  查询开始下标 Seq:0
    public int count;    //  查询记录项数 

    // 查询参数
    public String start_date;// 起始日期
    public String end_date;// 截止日期


    // 表单字段 
    public String seller_code;// 供应商代码
    public String name;// 供应商名称
    public String amount;//结算金额
    /**
     * No constructor here sets bkcnt or cpcnt, so both stay 0 unless assigned elsewhere.
     */
    public int bkcnt;
    public int cpcnt;

    public ITotal() {
        this.back = false;
        this.method = "";
        this.errorinfo = "";

        this.start = 0;
        this.count = 0;
    }

    public ITotal(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    /**
     * Query form; the result fields stay null or 0.
     */
    public ITotal(String _method,int _start, int _count, String _start_date, String _end_date) {
        this();
        this.method = _method;
        this.start = _start;
        this.count = _count;
        this.start_date = _start_date;
        this.end_date = _end_date;
    }

}
