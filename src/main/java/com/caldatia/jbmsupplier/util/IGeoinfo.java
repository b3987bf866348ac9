/*
 * Describes one administrative area record, linked to its parent through prev_id and prev_code. It
 * doubles as query and reply, with method, the paging fields and the back and errorinfo result.
 * The other constructors chain to the no-argument one first, so method and errorinfo start empty
 * and start and count zero.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class IGeoinfo implements Serializable {

    private static final long serialVersionUID = 1700001L;

    public boolean back;              //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public String method;  // 函数名称

    public int start;     // 查询开始下标 Seq:0
    public int count;   // 查询记录项数 


    public int prev_id;	  // 上级ID
    public String prev_code;	 // 上级代码

    public String gi_code; // 行政区域代号
    public String gi_name; // 名称
    public String gi_fullname; // 名称全程

    public String type; // 行政区域类型
    //0-->国;1-->省;2-->市;3--->县;4--->区;5-->镇;6-->村;
    public int gi_id; // 行政区域序号

    public int latitude; // 纬度
    public int longitude; // 经度

    public int create_id; // 建立员工号
    public String create_date; // 建立日期
    public int close_id; // 终止员工号
    public String close_date;	 // 终止日期

    public String expire_date;	 // 到期日期 
    public String status;	 // 状态   


    public IGeoinfo() {
        this.back = false;
        this.method = "";
        this.errorinfo = "";

        this.start = 0;
        this.count = 0;
    }

    public IGeoinfo(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    /**
     * Sets the method, the area number, the parent's id and code, and the type field from its last
     * argument. Names, coordinates and dates keep their defaults.
     */
    public IGeoinfo(String _type, int _gi_id,  int prev_id, String prev_code, String _gi_code)
    {
        this();
        this.method = _type;
        this.gi_id = _gi_id;
        this.prev_id = prev_id;
        this.type = _gi_code;
        this.prev_code = prev_code;

    }
}
