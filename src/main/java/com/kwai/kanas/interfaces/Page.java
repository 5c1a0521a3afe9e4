/*
 * Describes one page the game reports, as an immutable value whose implementation comes from
 * AutoValue_Page. The nested Builder sets the fields, and toBuilder starts a builder from an
 * existing page. builder() presets actionType and status to 0, so a caller who sets only name
 * still gets a page that builds.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A page: an activity, or a part of one that the game names.
 */
public abstract class Page {

  public abstract String name();

  @Nullable
  public abstract Bundle params();

  @Nullable
  public abstract String details();

  /**
   * Boxed, but never null on a page made through builder(), because actionType is preset there.
   */
  public abstract Integer actionType();

  public abstract Integer status();

  @Nullable
  public abstract Long createDuration();

  /**
   * Returns a builder holding this page's values, so one field can change while the others stay as
   * they are.
   */
  public abstract Builder toBuilder();

  /**
   * actionType and status start at 0, so a page needs only its name.
   */
  public static Builder builder() {
    return new AutoValue_Page.Builder().actionType(0).status(0);
  }

  public abstract static class Builder {
    public abstract Builder name(String name);

    public abstract Builder params(@Nullable Bundle params);

    public abstract Builder details(@Nullable String details);

    public abstract Builder actionType(Integer actionType);

    public abstract Builder status(Integer status);

    public abstract Builder createDuration(@Nullable Long createDuration);

    public abstract Page build();
  }
}
