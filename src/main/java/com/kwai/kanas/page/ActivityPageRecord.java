/*
 * Tracks the pages shown inside one activity and reports their enter and leave events through the
 * callback. The record itself is the root page, stored under its own name in the same map as the
 * sub-pages it creates. switchToPage either creates a new record or resumes a stored one, and each
 * switch reports a leave for the active page before an enter for the new one. Activity resume and
 * pause drive enter and leave for whichever page is active at that moment. Once auto page view is
 * disabled, events are dropped while the activity's own record is the active page.
 */
package com.kwai.kanas.page;

import android.app.Activity;

import com.kwai.kanas.PageViewCallback;
import com.kwai.kanas.interfaces.Page;

import java.util.HashMap;
import java.util.Map;

/**
 * 进入特定 Activity 时创建，持有所有与该 Activity 相关的 PageRecord
 */
public class ActivityPageRecord extends PageRecord {
  private boolean mAutoPageView;
  private Map<String, PageRecord> mPages;
  private PageRecord mActivePage;
  private PageViewCallback mCallback;
  /**
   * Null until disableAutoPageView runs; after that, each new sub-page takes this time as its
   * creation time, so its create cost is measured from the disable call.
   */
  private Long mDisableTimestamp;
  private boolean mHasPaused;

  public final int activityHash;

  /**
   * Activity 处于 resumed 与 paused 之间时为 true
   */
  private boolean mInReliableState;

  /**
   * Registering this record under its own name lets switchToPage(null) find the root through the
   * same map lookup as any other page.
   */
  public ActivityPageRecord(Activity activity, PageRecord pre, PageViewCallback callback) {
    super(null,
      Page.builder()
        .name(activity.getClass().getCanonicalName())
        .build(),
      pre, null);

    this.activityHash = activity.hashCode();
    mPages = new HashMap<>();
    mActivityPageRecord = this;
    mActivePage = this;
    mAutoPageView = true;
    mCallback = callback;

    mPages.put(name, this);
  }

  public void disableAutoPageView() {
    mAutoPageView = false;
    mDisableTimestamp = System.currentTimeMillis();
  }

  /**
   * A null page means go back to the root, which is looked up by this record's own name.
   */
  public void switchToPage(Page page) {
    if (page == null) {
      // 返回根页面
      resumeToPage(Page.builder().name(name).build());
      return;
    }

    // 没有历史页面，则创建新页面
    if (!mPages.containsKey(page.name())) {
      addNewPage(page);
      return;
    }

    // 找到页面状态恢复
    resumeToPage(page);
  }

  /**
   * On the first resume, enter is reported only if the root is still active, because a sub-page
   * switched to earlier already reported its enter in addNewPage.
   */
  public void onActivityResumed() {
    mInReliableState = true;
    // 如果 activePage 是当前 Activity, 或者当前 Activity 曾经 paused 过，则执行 PageEnter
    if (mActivePage instanceof ActivityPageRecord || mHasPaused) {
      onActivePageEnter(null, null, null);
    }
  }

  public void onActivityPaused() {
    mHasPaused = true;

    // 离开 Activity 时，退出当前活跃页面
    onActivePageLeave(null);
    mInReliableState = false;
  }

  public PageRecord getActivePage() {
    return mActivePage;
  }

  private void onActivePageEnter(Integer actionType, Integer status, Long createDuration) {
    // 关闭自动 PV 且活动页面是 container 页面时，跳过该 PageEnter 事件
    if (shouldSkipLog()) {
      return;
    }


    int action = getEnterOrResumeAction();
    // Action 3 means the page has been entered before; if it has not been left since (leave time
    // still -1), a second enter would be a duplicate.
    if (action == 3 && mActivePage.hasEnteredOrResumed()) {
      // 页面已处于进入状态，重复的 Resume 不上报
      return;
    }

    mActivePage.onEnter(System.currentTimeMillis());

    // A sub-page is a first-time enter while auto page view is off; it counts as single when the
    // map holds only the root and this page, e.g. a size of 2.
    boolean isSubPage = action == 1 && !mAutoPageView;
    boolean isSinglePage = isSubPage && mPages.size() == 2;

    mCallback.addPageShowEvent(mActivePage,
      getType(), action, actionType, status, createDuration, isSinglePage, isSubPage);
  }

  private void onActivePageLeave(Integer actionType) {
    if (shouldSkipLog()) {
      return;
    }

    // Leave is reported only for a page that has been entered, and only between activity resume
    // and pause, so a switch made outside that window reports no leave.
    if (!mActivePage.hasEnteredOnce() || !mInReliableState) {
      return;
    }

    mActivePage.onLeave(System.currentTimeMillis());

    mCallback.addPageShowEvent(mActivePage, getType(), 2, actionType, null, null, false, false);
  }

  private void addNewPage(Page page) {

    // 关闭自动 PV 且活动页面是 container 页面时，使用其来源页面作为 refer
    PageRecord refer = (mAutoPageView || !(mActivePage instanceof ActivityPageRecord))
      ? mActivePage : referPage;
    PageRecord pageRecord =
      new PageRecord(this, page, refer, mDisableTimestamp);
    mPages.put(page.name(), pageRecord);

    // 进入新页面进，当前页面退出
    onActivePageLeave(page.actionType());
    mActivePage = pageRecord;
    onActivePageEnter(page.actionType(), page.status(), page.createDuration());
  }

  private void resumeToPage(Page page) {

    PageRecord pageRecord = mPages.get(page.name());
    pageRecord.update(page);

    if (mActivePage != pageRecord) {
      // 进入之前的页面进，当前页面退出
      onActivePageLeave(page.actionType());
      mActivePage = pageRecord;
      onActivePageEnter(page.actionType(), null, null);
    }
  }

  private boolean shouldSkipLog() {
    // 关闭自动 PV 且活动页面是 container 页面时，跳过日志
    return !mAutoPageView && (mActivePage instanceof ActivityPageRecord);
  }

  private int getType() {
    // Event type 10 marks the activity's own record and 11 a sub-page.
    return  mActivePage instanceof ActivityPageRecord?
      10 : 11;
  }

  private int getEnterOrResumeAction() {
    // 当前页面已经进入过，本次再进入为 Resume，否则为首次进入
    return mActivePage.hasEnteredOnce() ? 3 : 1;
  }
}
