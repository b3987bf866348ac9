/*
 * Holds one organisation address record and doubles as its request and reply. method names the
 * operation, start and count page through lists, and back and errorinfo report the result. The
 * no-argument constructor sets an empty method and error text and zero paging, and the other
 * constructors chain to it first.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class ICertAddress implements Serializable {

    /**
     * Changing this value breaks reading data serialized under the old value.
     */
    private static final long serialVersionUID = 1500001L;

    public boolean back;  //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public String method;  // 函数名称
    public int start;    //  查询开始下标 Seq:0
    public int count;    //  查询记录项数 

    public int caddr_id; // 组织地址编号
    public int member_id; // 组织编号
    public int gi_id; // 地址编号
    public String gi_addon;// 附加信息
    public String gi_text;//详细地址
    public String zip_code;//邮编
    public String contacts;//联系人
    public String mobile; //联系人手机
    public String phone;  // 联系电话

    public String cert_date; // 认证日期
    public String cert_status;// 认证状态

    public int def_status;// 默认状态

    public int create_id;	    //	建立员工号; 
    public String create_date;	// 建立日期; 
    public int close_id;	    // 终止员工号; 
    public String close_date;	 // 终止日期;
    public String expire_date;	 // 到期日期 

    public ICertAddress() {
        this.back = false;
        this.method = "";
        this.errorinfo = "";

        this.start = 0;
        this.count = 0;
    }

    public ICertAddress(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    /**
     * The first argument is stored as method. The certification, default, creation and closing
     * fields stay at their defaults, and start and count stay 0.
     */
    public ICertAddress(String _type, int _caddr_id, int _member_id, int _gi_id,  String _gi_addon,  String _gi_text, String _zip_code,  String _contacts, String _mobile, String _phone)
    {
        this();
        this.caddr_id = _caddr_id;
        this.method = _type;
        this.member_id = _member_id;
        this.gi_id = _gi_id;
        this.gi_addon = _gi_addon;
        this.gi_text = _gi_text;
        this.zip_code = _zip_code;
        this.contacts = _contacts;
        this.mobile = _mobile;
        this.phone = _phone;
    }

}
