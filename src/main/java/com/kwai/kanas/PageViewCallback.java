package com.kwai.kanas;

import com.kwai.kanas.page.PageRecord;

public interface PageViewCallback {

    /**
     * The boxed durations and the last event time may be null, unlike the int enter and leave
     * types.
     */
    void addPageShowEvent(PageRecord currentPage, int enterType, int leaveType, Integer totalDuration, Integer activeDuration, Long lastEventTime, boolean retry, boolean appstart);

}
