/*
 * Carries only the job number of the job to load.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

class ILoadJob implements Serializable
{

    private static final long serialVersionUID = 1100001L;

    public int jobid; // 作业编号

    public ILoadJob(int _jobid)
    {
        this.jobid = _jobid;
    }
}
