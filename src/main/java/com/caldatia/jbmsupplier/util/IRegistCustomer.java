/*
 * Registration or account request carrying a login id, name, password, previous password and a
 * code. The longer constructor adds the profile fields.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

class IRegistCustomer implements Serializable {
    
    private static final long serialVersionUID = 1300001L;

    public int login_id;//登录号/操作员号（register用户则为0）
    public String name;//登陆名 （用户名称/手机号）
    public String pass; //登陆密码
    public String prepass;// 原密码
    public String ccode; // 验证码
    public String micromsg; // 微信号
    public String nickname; // 别名
    public int sex;

    public boolean setsign;
    public IRegistCustomer( int _login_id, String _name, String _pass, String _prepass, String _ccode, boolean _setsign )
    {
        this.login_id = _login_id;
        this.name = _name;
        this.pass = _pass;
        this.prepass = _prepass;
        this.ccode = _ccode;
        this.micromsg= "";
        this.nickname= "";
        // sex defaults to -1 here, and only the longer constructor replaces it.
        this.sex=-1;
        this.setsign = _setsign;
    }
    public IRegistCustomer( int _login_id, String _name, String _pass, String _prepass, String _ccode, boolean _setsign, String _micrmsg, String _nickname, int _sex )
    {
        // Runs the short constructor first, then overwrites the empty profile strings and the -1
        // sex with the given values.
        this( _login_id, _name, _pass, _prepass, _ccode,_setsign);
        this.micromsg=_micrmsg;
        this.nickname= _nickname;
        this.sex=_sex;
    }
}
