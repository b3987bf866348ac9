/*
 * Login or password-change request. The constructor chosen sets method to login or changepass.
 * back and errorinfo are not assigned and start as false and null, ready for the reply.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

class ILogin  implements Serializable {

        private static final long serialVersionUID = 400001L;

        public String method; //服务请求类别: 登录: login,修改密码: changepass
        public String name; //登录名称;
        public String password; //密码; 
        public String oldpass; // 原始密码;

        public boolean back;  //函数返回状态,操作成功:true;操作失败:false;
        public String errorinfo; //如果操作失败,返回错误信息;       

        /**
         * oldpass is set empty because a login carries no previous password.
         */
        public ILogin(String _name, String _pass)
        {
            this.method = "login";
            this.name = _name;
            this.password= _pass;
            this.oldpass = "";
        }
        public ILogin(String _name, String _pass, String _oldpass)
        {
            this.method = "changepass";
            this.name = _name;
            this.password= _pass;
            this.oldpass=_oldpass;
        }
}
