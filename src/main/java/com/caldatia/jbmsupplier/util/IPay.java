/*
 * Represents one payment record tied to an account, and doubles as the request and reply for
 * payment operations, with method, the paging fields and the back and errorinfo result. Every
 * constructor but the no-argument one chains to it first, so method and errorinfo start empty and
 * start and count zero. start_date and end_date stay null unless the search constructor sets them.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class IPay implements Serializable {

    private static final long serialVersionUID = 2500001L;

    public boolean back;  //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public String method;  // 函数名称
    public int start;    //  查询开始下标 Seq:0
    public int count;    //  查询记录项数 

    public int pay_id;
    public String pay_code;
    public int acc_id;
    public String acc_name;
    public String acc_type;     // 账户类型
    public String pay_type;     // 交易类型
    public String cacc_type; // 对方单位类型
    public String pay_serial;
    public String amount;// 金额;



    public String type;
    public String status;            // 状态
    public String expire_date;
    public int create_id;
    public String create_date;
    public int close_id;
    public String close_date;
    public int bal_id;

    public String start_date;// 起始日期
    public String end_date;// 截止日期

    public IPay() {
        this.back = false;
        this.method = "";
        this.errorinfo = "";

        this.start = 0;
        this.count = 0;
    }
    public IPay(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    /**
     * The first argument becomes method, and pay_id is the only other field set.
     */
    public IPay(String _type , int _pay_id)
    {
        this();
        this.method = _type;
        this.pay_id = _pay_id;
    }

    /**
     * Search form: filters on account, types, serial and status, with paging and a date range.
     * amount, pay_code and acc_name are not set.
     */
    public IPay(String _method, int _pay_id, int _acc_id,  String _acc_type, String _pay_type, String _cacc_type, String _pay_serial,  String _type, String _status, int _start, int _count, String _start_date, String _end_date) {
        this();
        this.method = _method;
        this.pay_id = _pay_id;
        this.acc_id = _acc_id;
        this.acc_type = _acc_type;
        this.pay_type = _pay_type;
        this.cacc_type = _cacc_type;
        this.pay_serial = _pay_serial;
        this.type = _type;
        this.status = _status;
        this.start = _start;
        this.count = _count;
        this.start_date = _start_date;
        this.end_date = _end_date;
    }

    /**
     * Targets one payment together with an account id and an account type.
     */
    public IPay(String _method, int _pay_id, int _acc_id, String _acc_type)
    {
        this();
        this.method = _method;
        this.pay_id = _pay_id;
        this.acc_id = _acc_id;
        this.acc_type = _acc_type;
    }
}
