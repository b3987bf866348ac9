/*
 * Represents one seller organisation, its account balance and an employee's role in it, and
 * doubles as the request and reply for seller operations. Every constructor but the no-argument
 * one chains to it first, so method and errorinfo start empty and start and count zero. Each
 * overload then sets only the fields its operation needs, and the overloads are told apart by
 * argument count and types.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class ISeller implements Serializable {

    private static final long serialVersionUID = 2300001L;

    public boolean back;              //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public String method;  // 函数名称
    public int start;    //  查询开始下标 Seq:0
    public int count;    //  查询记录项数 

    public int seller_id;// 组织编号
    public String seller_code;// 组织代码
    public String name;//组织名称
    public String phone;
    public String mobile;
    public String email;
    public String QQ;
    public String address;
    public String contacts;
    public String type;
    public String level;
    public String status;

    /**
     * The balance is a string, and only the three-argument constructor sets it.
     */
    public String amount;             // 账户余额

    public int prev_id;// 上级组织编号

    public String create_date;// 建立日期
    public int create_id;// 建立员工号
    public String close_date;// 终止日期
    public int close_id;// 终止员工号

    // 员工组织关系
    public int  emp_id;       // 员工号码
    public String emp_role;

    public String expire_date;    // 到期日期

    public ISeller() {
        this.back = false;
        this.method = "";
        this.errorinfo = "";

        this.start = 0;
        this.count = 0;
    }

    public ISeller(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }     
    /**
     * Sets only the method; seller_id stays 0.
     */
    public ISeller(String _method ) {
        this();
        this.method = _method;
    }
    public ISeller(String _method, int _seller_id) {
        this();
        this.method = _method;
        this.seller_id= _seller_id;
    }
    public ISeller(String _method, int _seller_id, String _amount) {
        this();
        this.method = _method;
        this.seller_id= _seller_id;
        this.amount = _amount;
    }


    /**
     * Links an employee to a seller with a role. amount and the profile fields stay unset.
     */
    public ISeller(String _method, int _seller_id, int _emp_id, String _role)
    {
        this();
        this.method=_method;
        this.seller_id= _seller_id;
        this.emp_id= _emp_id;
        this.emp_role = _role;
    }

    /**
     * Search or edit form. prev_id comes before seller_id in the arguments, and _chat is stored in
     * QQ. Dates, amount and the employee fields stay unset.
     */
    public ISeller(String _method, int _prev_id, int _seller_id, String _seller_code, String _name,
                   String _phone, String _mobile, String _email, String _chat, String _address, String _contacts, String _type,
                   String _level, String _status, int _start, int _count )
    {
        this();
        this.method=_method;
        this.seller_id=_seller_id;
        this.seller_code =_seller_code;
        this.name = _name;
        this.phone = _phone;
        this.mobile = _mobile;
        this.email = _email;
        this.QQ = _chat;
        this.address = _address;
        this.contacts = _contacts;
        this.type = _type;
        this.level = _level;
        this.status = _status;
        this.prev_id = _prev_id;
        this.start= _start;
        this.count = _count;
    }
}
