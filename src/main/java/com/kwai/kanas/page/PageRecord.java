/*
 * Holds one page's name, refer page, random identity, params, details and timing. The timestamps
 * start at -1, meaning unset, and onEnter and onLeave fill them so that the create cost and the
 * stay length can be derived from them.
 */
package com.kwai.kanas.page;

import android.os.Bundle;

import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.utils.GuavaUtil;

import java.util.UUID;

/**
 * 被 ActivityPageRecord 持有
 */
public class PageRecord {
  public final String name;
  public final PageRecord referPage;
  public final UUID identity;

  ActivityPageRecord mActivityPageRecord;

  private String mDetails;
  private Bundle mParams;
  private KanasElement mElement;
  private long mEnterTime = -1;
  private long mCreatedTime = -1;
  private long mCreatePageCost = -1;
  private long mLeaveTime = -1;

  public PageRecord(ActivityPageRecord activityPageRecord, Page page, PageRecord refer,
                    Long overrideCreateTime) {
    this.name = page.name();
    this.referPage = refer;
    this.identity = UUID.randomUUID();
    // Uses the override when present, otherwise the current time.
    this.mCreatedTime = GuavaUtil.fromNullable(overrideCreateTime, System.currentTimeMillis());
    this.mActivityPageRecord = activityPageRecord;

    if (page.params() != null) {
      // Cloned so later changes to the caller's bundle do not alter this record.
      mParams = (Bundle) page.params().clone();
    }
    mDetails = page.details();
  }

  /**
   * 更新页面参数和 details，但是不更新 uuid
   */
  public void update(Page page) {
    if (page.params() != null) {
      mParams = (Bundle) page.params().clone();
    }
    if (page.details() != null) {
      mDetails = page.details();
    }
  }

  public void onEnter(long time) {
    mEnterTime = time;
    // On the first enter the cost is computed once, e.g. created at 1000 and entered at 1300 gives
    // 300. On later enters the leave time is reset to -1, so the page counts as entered again.
    if (mCreatePageCost < 0) {
      mCreatePageCost = mEnterTime - mCreatedTime;
    } else {
      mLeaveTime = -1;
    }
  }

  public void onLeave(long time) {
    mLeaveTime = time;
  }

  public boolean hasEnteredOnce() {
    // Relies on real clock times being positive; the unset value of -1 reads as never entered.
    return mEnterTime > 0;
  }

  public boolean hasEnteredOrResumed() {
    return mLeaveTime < 0;
  }

  /**
   * 从页面创建到首次进入的耗时
   */
  public long getCreatePageCost() {
    return mCreatePageCost;
  }

  public Bundle getParams() {
    return mParams;
  }

  public long getStayLength() {
    // Enter at 5000 and leave at 8000 gives 3000; while the page is still entered the leave time
    // is -1, so the result is negative.
    return mLeaveTime - mEnterTime;
  }

  public String getDetails() {
    return mDetails;
  }

  public void setElement(KanasElement e) {
    mElement = e;
  }

  public KanasElement getElement() {
    return mElement;
  }

  @Override
  public String toString() {
    return "Page(name: " + name + ", params : " + mParams + ", uuid : "
      + identity + ", element : " + mElement
      + ", details : " + mDetails
      + ", create cost " + getCreatePageCost()
      + ", stay lenght : " + getStayLength()
      + "\n ReferPage --> " + referPage;
  }
}
