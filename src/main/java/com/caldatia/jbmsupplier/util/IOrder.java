/*
 * Represents one order with its seller, customer, address, attachments and rating, and doubles as
 * the request and reply for order operations. Each constructor but the no-argument one chains to
 * it first, so method, errorinfo, start_date and end_date start empty and start and count zero.
 * The overloads then fill in either query filters with paging and a date range, a rating, or an
 * order and seller pair.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class IOrder implements Serializable {

    private static final long serialVersionUID = 1900001L;

    public boolean back;  //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public String method;  // 函数名称
    public int start;    //  查询开始下标 Seq:0
    public int count;    //  查询记录项数 
    public String start_date;// 订单起始日期
    public String end_date;// 订单截止日期

    public int order_id; // 订单编号
    public String order_code; // 订单编号
    public String type;          // 类型 订单类型
    public String status;         // 订单状态

    public int seller_id;//组织编号
    public String seller_name;// 组织名称

    public int member_id;// 客户编号
    public String member_name;// 客户名称

    public ICertAddress caddr;  // 地址
    /**
     * The long constructor sets caddr_id. caddr holds a full address object, and no constructor
     * fills it.
     */
    public int caddr_id;

    public String item_desc;//商品描述
    public String goods_code;//商品编号
    public String amount;//订单费用;

    public String create_date;// 建立日期
    public String expire_date;// 到期日期

    public int create_id;//建立员工号
    public int close_id; // 终止员工号
    public String close_date;// 终止日期
    public int is_inner;// 是否是站内

    public IAttachment[] ord_att; //订单附件

    public IAttachment[] jord_att; //作业附件;

    /**
     * These rating fields are set only by the six-argument constructor.
     */
    public String com_desc;        // 总体评语
    public int com_speed_level;    // 时效
    public int com_quality_level;  // 质量
    public int com_attitude_level; // 态度


    public IOrder() {
        this.back = false;
        this.method = "";
        this.errorinfo = "";

        this.start = 0;
        this.count = 0;
        this.start_date="";
        this.end_date="";
    }
    public IOrder(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }
    public IOrder(String _method, int _order_id) {
        this();
        this.method=_method;
        this.order_id = _order_id;
    }
    /**
     * Search constructor: sets the filters, the paging and a date range, and its date arguments
     * replace the empty defaults.
     */
    public IOrder(String _method, int _order_id, int _member_id, int _seller_id, int _caddr_id, String _item_desc, String _type, String _status, String _goods_code, int _start, int _count, String _start_date, String _end_date) {
        this();
        this.order_id = _order_id;
        this.method = _method;
        this.member_id = _member_id;
        this.seller_id = _seller_id;
        this.caddr_id = _caddr_id;
        this.item_desc = _item_desc;
        this.type = _type;
        this.status = _status;
        this.goods_code = _goods_code;
        this.start = _start;
        this.count = _count;
        this.start_date = _start_date;
        this.end_date = _end_date;
    }
    public IOrder(String _method, int _order_id, String _com_desc, int _com_speed_level, int _com_quality_level, int _com_attitude_level) {
        this();
        this.method = _method;
        this.order_id = _order_id;
        this.com_desc = _com_desc;
        this.com_speed_level = _com_speed_level;
        this.com_quality_level = _com_quality_level;
        this.com_attitude_level = _com_attitude_level;
    }

    /**
     * Chooses by method. For example, IOrder("getcomlist", 20, 10) sets start 20 and count 10 and
     * leaves order_id and seller_id 0. Any other method stores the two numbers as order_id and
     * seller_id. A null method throws NullPointerException at equals.
     */
    public IOrder(String _method, int _order_id, int _seller_id)
    {
        this();
        this.method = _method;
        if(_method.equals("getcomlist"))// 评价列表查询时,两个参数为分页的开始下标和项数
        {
            this.start = _order_id;
            this.count = _seller_id;
        }else
        {
            this.order_id= _order_id;
            this.seller_id= _seller_id;
        }
    }
}
