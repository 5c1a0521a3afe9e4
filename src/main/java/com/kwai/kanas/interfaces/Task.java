/*
 * Holds one game task as an immutable record. The Builder collects the fields, and build() hands
 * the builder to the private constructor, which copies each field into the Task. Only action is
 * required. Unset fields keep Java's defaults: null for details, params and sessionId, false for
 * realtime, and 0 for operationType, status and type.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A task of the game, such as a level played: its action, its state and its session. Sent at once
 * when realtime.
 */
public class Task {
  private final String action;
  private final String details;
  private final boolean realtime;
  private final Bundle params;
  private final int operationType;
  private final String sessionId;
  private final int status;
  private final int type;

  /**
   * Copies field by field, so later calls on the same builder do not change this task. params
   * still refers to the same Bundle object the builder was given.
   */
  private Task(Builder builder) {
    action = builder.action;
    details = builder.details;
    realtime = builder.realtime;
    params = builder.params;
    operationType = builder.operationType;
    sessionId = builder.sessionId;
    status = builder.status;
    type = builder.type;
  }

  /**
   * Every call returns a fresh, empty builder. Calling build() twice on one builder gives two
   * tasks with equal values.
   */
  public static Builder builder() {
    return new Builder();
  }

  public String action() {
    return action;
  }

  @Nullable
  public String details() {
    return details;
  }

  public boolean realtime() {
    return realtime;
  }

  @Nullable
  public Bundle params() {
    return params;
  }

  public int operationType() {
    return operationType;
  }

  @Nullable
  public String sessionId() {
    return sessionId;
  }

  public int status() {
    return status;
  }

  public int type() {
    return type;
  }

  public static class Builder {
    private String action;
    private String details;
    private boolean realtime;
    private Bundle params;
    private int operationType;
    private String sessionId;
    private int status;
    private int type;

    public Builder action(String action) {
      // A null is rejected here rather than at build(), so the failure points at the caller that
      // passed it.
      if (action == null) {
        throw new NullPointerException("Null action");
      }
      this.action = action;
      return this;
    }

    public Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }

    public Builder realtime(boolean realtime) {
      this.realtime = realtime;
      return this;
    }

    public Builder params(@Nullable Bundle params) {
      this.params = params;
      return this;
    }

    public Builder operationType(int operationType) {
      this.operationType = operationType;
      return this;
    }

    public Builder sessionId(@Nullable String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    public Builder status(int status) {
      this.status = status;
      return this;
    }

    public Builder type(int type) {
      this.type = type;
      return this;
    }

    public Task build() {
      // Catches a builder on which action(...) was never called. This check is the only thing that
      // makes action required.
      if (action == null) {
        throw new IllegalStateException("Missing required properties: action");
      }
      return new Task(this);
    }
  }
}
