/*
 * Carries only the job number of the job a request refers to.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

class IConfirmJob implements Serializable {
    
    private static final long serialVersionUID = 700001L;

    public int jobid; // 作业编号;
    public IConfirmJob(int _jobid)
    {
        this.jobid = _jobid;
    }
}
