/*
 * Serializable media item. The constructor zeroes offset and mid and sets every string except
 * mtype to empty, leaving mtype null.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class Media implements Serializable
{
	private static final long serialVersionUID = 300002L;
	public String mtype;
	public int offset;
	public int mid;
	public String text;		
	public String filepath;
	public String filename;
	public String m_memo;
	
	public Media()
	{
		offset=0;
		mid=0;
		text="";
		filepath="";
		filename="";
		m_memo = "";
	}
}
