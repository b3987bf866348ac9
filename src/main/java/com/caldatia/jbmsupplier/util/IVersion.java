/*
 * Serializable holder for three public integers, pver, sver and build, each set once by the
 * constructor.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

class IVersion implements Serializable
{
    public int pver,sver,build;
	private static final long serialVersionUID = 1200001L;
	
	public IVersion(int pv, int sv, int b)
	{
		pver=pv;
		sver=sv;
		build=b;
	}
}
