/*
 * Serializable wrapper pairing a job array with a count; count starts at zero and joblist stays
 * null until it is assigned.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class JobList  implements Serializable
{
	private static final long serialVersionUID = 200001L;
	public int count;
	public Job[] joblist;

	public JobList()
	{
		count=0;
	}
	
	public int GetCount()
	{
		return count;
	}
	
	public Job IndexofList(int i)
	{
		// Indexes the array directly, so i must lie within joblist's length.
		return joblist[i];
	}
}
