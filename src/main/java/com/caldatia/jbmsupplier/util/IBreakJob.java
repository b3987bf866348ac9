/*
 * Carries only the job number for a request about that one job.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

class IBreakJob implements Serializable {
    
    private static final long serialVersionUID = 500001L;

    public int jobid; // 作业编号;

    public IBreakJob(int _jobid)
    {
        this.jobid = _jobid;
    }
}
