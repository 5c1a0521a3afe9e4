/*
 * Holds a log upload reply: result code, log policy and next request delay.
 */
package com.kwai.kanas.upload.response;

import java.io.Serializable;

public class UploadLogResponse implements Serializable {
  public int mResult;
  public String mLogPolicy;
  public Long mNextRequestPeriodInMs;
}
