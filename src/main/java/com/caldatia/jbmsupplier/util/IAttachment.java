/*
 * Describes one file attachment and also serves as the request or reply for moving its bytes in
 * chunks through buffer, bufferlen and offset. Each constructor but the no-argument one runs that
 * one first, so strings start empty and numbers zero before the specific fields are set. The
 * boolean constructor builds a result carrying back and errorinfo.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class IAttachment implements Serializable {

    private static final long serialVersionUID = 2100001L;

    public boolean back;  //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public String method;  // 函数名称
    public int offset;   // 多媒体文件传输位置

    public int att_id;          // 附件序号  
    public String att_type;             //  附件类型
    public String att_text;             //  文件描述: 
    public String att_path;             //  文件路径
    public String att_orgname;          //  源文件名: 
    public String status;               //  附件状态

    public int create_id;	    //	创建员工号
    public String create_name;	//	创建员工名
    public String create_date;	//	创建日期

    public String memo;       //附件描述;


    //附件传输参数;
    public byte[] buffer;  //上传/下载多媒体文件的数据缓存;
    public int bufferlen; //多媒体文件数据缓存长度:如果=0,后续没有更多的数据;


    // 文件夹名
    public String folder_type; 
    /**
     * folder_type and folder_id are set only by the eight-argument constructor; otherwise
     * folder_type stays null and folder_id 0.
     */
    public int folder_id;

    public IAttachment() {
        this.back = false;
        this.method = "";
        this.errorinfo = "";

        this.offset = 0;
        this.att_id = 0;
        this.att_type = "";
        this.att_text = "";
        this.att_path = "";
        this.att_orgname = "";
        this.status = "";
        
        this.memo="";
    }

    public IAttachment(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    /**
     * Leaves status, offset, buffer and the create fields at their defaults, so the caller sets
     * those separately when needed.
     */
    public IAttachment( String _folder_type, int _folder_id, int _att_id,String _att_type, String _att_text, String _att_path, String _att_orgname,String _memo) {
        this();
        this.folder_type = _folder_type;
        this.folder_id = _folder_id;
        this.att_id = _att_id;
        this.att_type = _att_type;
        this.att_text = _att_text;
        this.att_path = _att_path;
        this.att_orgname = _att_orgname;        
        this.memo=_memo;
    }



}
