package com.kwai.kanas;

import com.kwai.kanas.page.PageRecord;

public interface PageViewCallback {

    /**
     * The boxed action type, status and create duration may be null, unlike the int type and
     * action.
     */
    void addPageShowEvent(PageRecord page, int type, int action, Integer actionType, Integer status, Long createDuration, boolean singlePage, boolean subPage);

}
