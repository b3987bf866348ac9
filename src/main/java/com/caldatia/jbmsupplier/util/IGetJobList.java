/*
 * Paging request for a job list: start is the first index and count the number of jobs.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

class IGetJobList implements Serializable {
    
    private static final long serialVersionUID = 1000001L;

    public int start; // 开始下标
    public int count; // 作业项数

    public IGetJobList( int _start, int _count )
    {
        this.start = _start;
        this.count = _count;
    }
}
