/*
 * Carries only the job number of the job being submitted.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

class ISubmitJob implements Serializable {
    
    private static final long serialVersionUID = 600001L;

    public int jobid; // 作业编号;

    public ISubmitJob(int _jobid)
    {
        this.jobid = _jobid;
    }
}
