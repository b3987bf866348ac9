/*
 * Holds one repair address with its contact details, id and a selection flag for lists.
 */
package com.caldatia.assistant.model;

/**
 * 
 * 用户维修地址具体地址信息类
 */
public class UserAddress {

	public int id = 0;
	public String mCity;
	public String mRegion;
	public String mAddress;
	public String mContacts;
	public String mMobile;
	/** 是否被选中 */
	public boolean isSelect = false;

}
