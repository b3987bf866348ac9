/*
 * Represents one job order with its linked order, address, attachments and cost figures, and
 * doubles as the request and reply for job order operations. Every constructor but the no-argument
 * one chains to it first, so method, errorinfo and status start empty and start, count and
 * order_id start at zero. Each overload then sets just the fields its operation needs, and the
 * overloads are told apart by their parameter types.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class IJOrder implements Serializable {

    private static final long serialVersionUID = 100001L;

    public boolean back;  //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public String method;  // 函数名称
    public int start;    //  查询开始下标 Seq:0
    public int count;    //  查询记录项数 

    public int jorder_id;      // 作业单号
    public String jorder_code;       // 作业单编号
    public int order_id;     // 订单编号
    public String ord_seller_name; // 订单组织名称
    public String ord_member_name; // 订单客户名称


    public int team;           // 小组编号
    public String team_name;         // 小组名称
    public String type;        // 类型
    public String status;      // 状态

    public ICertAddress ord_caddr; // 地址
    public String ord_item_desc; // 商品描述
    public String guarantee_date;// 交货日期

    public String expire_date;    // 到期日期
    /**
     * amount and job_sum are strings, so this class does no arithmetic or number checks on them.
     */
    public String amount;             // 作业费用
    public String job_sum;    // 作业总标准工时
    public IAttachment[] ord_att; // 订单附件信息 只读

    public IAttachment[] jord_att; // 作业附件信息

    public int create_id;	    //	创建员工号
    public String create_name;	//	创建员工名
    public String create_date;	//	创建日期
    public int update_id;
    public String update_name;
    public String last_update;
    public int close_id;
    public String close_name;
    public String close_date;
    public String memo;


    public IJOrder() {
        this.back = false;
        this.method = "";
        this.errorinfo = "";

        this.start = 0;
        this.count = 0;
        this.order_id = 0;
        this.status = "";
    }
    public IJOrder(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    /**
     * Targets one job order by jorder_id. The memo and cost overloads below add their own fields
     * on top of the same two.
     */
    public IJOrder(String _method, int _jorder_id) {        
        this();
        this.method = _method;
        this.jorder_id = _jorder_id;
    }
    public IJOrder(String _method, int _jorder_id, String _memo) {
        this();
        this.method = _method;
        this.jorder_id = _jorder_id;
        this.memo=_memo;
    }
    public IJOrder(String _method, int _jorder_id, String _amount , String _job_sum, String _guarantee_date) {
        this();
        this.method = _method;
        this.jorder_id = _jorder_id;
        this.amount=_amount;
        this.job_sum=_job_sum;
        this.guarantee_date=_guarantee_date;
    }

    /**
     * Lists the job orders of one order by page. For example, new IJOrder(m, 7, 0, 20) sets
     * order_id 7, start 0 and count 20, and leaves jorder_id 0.
     */
    public IJOrder(String _method, int _order_id, int _start , int _count) {
        this();
        this.method=_method;
        this.start = _start;
        this.count = _count;
        this.order_id = _order_id;
    }

    /**
     * Lists job orders by status, page by page; order_id stays 0.
     */
    public IJOrder(String _method, String _status, int _start , int _count) {
        this();
        this.method=_method;
        this.status = _status;
        this.start = _start;
        this.count = _count;
    }

}
