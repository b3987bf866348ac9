package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

/**
 * Serializable login result carrying the member and login ids and an error text.
 */
public class Login implements Serializable
{
	private static final long serialVersionUID = 1400001L;
	public int member_id;
	public int login_id;
	public String errorinfo;
}
