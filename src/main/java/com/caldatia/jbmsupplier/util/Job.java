/*
 * Serializable record of one job: contact, location, category, repair text, status, id and
 * attached media. Nothing here ties mediacount to the length of medialist.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class Job implements Serializable 
{
private static final long serialVersionUID = 100001L;
    
    public String name;
    public String team;
    public String mobile;
    public String address;
    public String houseno;
    public String catalog;
    public String create_time;
    public String repaircontent;
    public String rtype;
    public String rdesc;
    public int status;
    public int jobid;
    public int mediacount;
	public Media[] medialist;
    public String user;   
}
