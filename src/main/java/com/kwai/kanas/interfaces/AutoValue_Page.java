/*
 * Holds an immutable page record: a required name, an optional parameter Bundle and details text,
 * a required Integer actionType and status, and an optional Long createDuration. The nested
 * Builder checks required values twice, in the setters for null and in build for never-set, and
 * toBuilder copies every field back into a new Builder. equals and hashCode cover all six fields,
 * with null-tolerant handling for the three optional ones.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

final class AutoValue_Page extends Page {

  private final String name;

  private final Bundle params;

  private final String details;

  private final Integer actionType;

  private final Integer status;

  private final Long createDuration;

  /**
   * Private, so instances come from Builder.build only; name, actionType and status are non-null
   * here, which equals and hashCode rely on when they call methods on them directly.
   */
  private AutoValue_Page(
      String name,
      @Nullable Bundle params,
      @Nullable String details,
      Integer actionType,
      Integer status,
      @Nullable Long createDuration) {
    this.name = name;
    this.params = params;
    this.details = details;
    this.actionType = actionType;
    this.status = status;
    this.createDuration = createDuration;
  }

  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public Bundle params() {
    return params;
  }

  @Nullable
  @Override
  public String details() {
    return details;
  }

  @Override
  public Integer actionType() {
    return actionType;
  }

  @Override
  public Integer status() {
    return status;
  }

  @Nullable
  @Override
  public Long createDuration() {
    return createDuration;
  }

  @Override
  public String toString() {
    return "Page{"
        + "name=" + name + ", "
        + "params=" + params + ", "
        + "details=" + details + ", "
        + "actionType=" + actionType + ", "
        + "status=" + status + ", "
        + "createDuration=" + createDuration
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Page) {
      Page that = (Page) o;
      // Reads the other side through its accessors, so any Page implementation can match; the
      // boxed actionType and status are compared with equals rather than ==, so two distinct
      // Integer objects holding the same value still count as equal.
      return (this.name.equals(that.name()))
           && (this.params == null ? that.params() == null : this.params.equals(that.params()))
           && (this.details == null ? that.details() == null : this.details.equals(that.details()))
           && (this.actionType.equals(that.actionType()))
           && (this.status.equals(that.status()))
           && (this.createDuration == null ? that.createDuration() == null : this.createDuration.equals(that.createDuration()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (params == null) ? 0 : params.hashCode();
    h$ *= 1000003;
    h$ ^= (details == null) ? 0 : details.hashCode();
    h$ *= 1000003;
    h$ ^= actionType.hashCode();
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    // A null createDuration contributes 0; otherwise Long.hashCode folds its halves, so a duration
    // of 250 contributes 250.
    h$ ^= (createDuration == null) ? 0 : createDuration.hashCode();
    return h$;
  }

  @Override
  public Page.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends Page.Builder {
    private String name;
    private Bundle params;
    private String details;
    private Integer actionType;
    private Integer status;
    private Long createDuration;
    Builder() {
    }
    /**
     * Called only from toBuilder with this instance, so build on an unchanged copy passes all
     * three checks.
     */
    private Builder(Page source) {
      this.name = source.name();
      this.params = source.params();
      this.details = source.details();
      this.actionType = source.actionType();
      this.status = source.status();
      this.createDuration = source.createDuration();
    }
    @Override
    public Page.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public Page.Builder params(@Nullable Bundle params) {
      this.params = params;
      return this;
    }
    @Override
    public Page.Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }
    /**
     * Although the type is boxed, null is rejected here, so actionType can be left unset but never
     * explicitly set to null; status follows the same rule.
     */
    @Override
    public Page.Builder actionType(Integer actionType) {
      if (actionType == null) {
        throw new NullPointerException("Null actionType");
      }
      this.actionType = actionType;
      return this;
    }
    @Override
    public Page.Builder status(Integer status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }
    @Override
    public Page.Builder createDuration(@Nullable Long createDuration) {
      this.createDuration = createDuration;
      return this;
    }
    /**
     * Lists each missing required name in order, e.g. a builder given only a name fails with
     * "Missing required properties: actionType status"; params, details and createDuration may
     * stay unset and remain null.
     */
    @Override
    public Page build() {
      String missing = "";
      if (this.name == null) {
        missing += " name";
      }
      if (this.actionType == null) {
        missing += " actionType";
      }
      if (this.status == null) {
        missing += " status";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Page(
          this.name,
          this.params,
          this.details,
          this.actionType,
          this.status,
          this.createDuration);
    }
  }

}
