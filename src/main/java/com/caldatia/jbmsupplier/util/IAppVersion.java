/*
 * Carries an app version query or its answer. The no-argument constructor sets the shared
 * defaults, the two-argument one builds a success or failure reply, and the six-argument one fills
 * the method, app code and version numbers for a request.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class IAppVersion implements Serializable {

    /**
     * Changing this value makes data serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 2200001L;

    public boolean back;  //函数返回状态,操作成功:true;操作失败:false;
    public String errorinfo; //如果操作失败,返回错误信息;

    public String method;  // 函数名称
    public String app_code;  // 程序代码

    public int major_ver;
    public int minor_ver;
    public int revision_ver;
    public int milestone;
    public int build;
    public String app_url;


    public IAppVersion() {
        this.back = false;
        this.method = "";
        this.errorinfo = "";
    }

    public IAppVersion(boolean _back, String _errorinfo) {
        this();
        this.back = _back;
        this.errorinfo = _errorinfo;
    }

    public IAppVersion(String _method, String _app_code, int _major_ver, int _minor_ver, int _revision_ver, int _build) {
        this();
        this.method = _method;
        this.app_code = _app_code;
        this.major_ver = _major_ver;
        this.minor_ver = _minor_ver;
        this.revision_ver = _revision_ver;
        this.build = _build;
    }

}
