/*
 * Holds an immutable value made of an action string, an optional parameter Bundle, optional
 * details text and a realtime flag. Instances come from the nested Builder, whose build checks
 * that action and realtime were set, and toBuilder goes the other way by copying each field into a
 * fresh Builder. Equality and hashing cover all four fields, with null-tolerant handling for the
 * two optional ones, so the two methods stay consistent with each other.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

final class AutoValue_Element extends Element {

  private final String action;

  private final Bundle params;

  private final String details;

  private final boolean realtime;

  /**
   * Private, so instances are created only through Builder.build; action is non-null by then
   * because both the setter and build reject a missing value.
   */
  private AutoValue_Element(
      String action,
      @Nullable Bundle params,
      @Nullable String details,
      boolean realtime) {
    this.action = action;
    this.params = params;
    this.details = details;
    this.realtime = realtime;
  }

  @Override
  public String action() {
    return action;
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
  public boolean realtime() {
    return realtime;
  }

  @Override
  public String toString() {
    return "Element{"
        + "action=" + action + ", "
        + "params=" + params + ", "
        + "details=" + details + ", "
        + "realtime=" + realtime
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Element) {
      Element that = (Element) o;
      // Reads the other side through its accessors, so any Element implementation can compare
      // equal, not just this class.
      return (this.action.equals(that.action()))
           && (this.params == null ? that.params() == null : this.params.equals(that.params()))
           && (this.details == null ? that.details() == null : this.details.equals(that.details()))
           && (this.realtime == that.realtime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= action.hashCode();
    h$ *= 1000003;
    h$ ^= (params == null) ? 0 : params.hashCode();
    h$ *= 1000003;
    h$ ^= (details == null) ? 0 : details.hashCode();
    h$ *= 1000003;
    // true contributes 1231 and false 1237, the same values Boolean.hashCode uses.
    h$ ^= realtime ? 1231 : 1237;
    return h$;
  }

  @Override
  public Element.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends Element.Builder {
    private String action;
    private Bundle params;
    private String details;
    /**
     * Boxed so that a flag never set is null and build can report it; a primitive would silently
     * default to false.
     */
    private Boolean realtime;
    Builder() {
    }
    private Builder(Element source) {
      this.action = source.action();
      this.params = source.params();
      this.details = source.details();
      this.realtime = source.realtime();
    }
    @Override
    public Element.Builder action(String action) {
      if (action == null) {
        throw new NullPointerException("Null action");
      }
      this.action = action;
      return this;
    }
    @Override
    public Element.Builder params(@Nullable Bundle params) {
      this.params = params;
      return this;
    }
    @Override
    public Element.Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    public Element.Builder realtime(boolean realtime) {
      this.realtime = realtime;
      return this;
    }
    @Override
    public Element build() {
      // Collects every missing name before failing, e.g. a builder with neither setter called
      // throws "Missing required properties: action realtime".
      String missing = "";
      if (this.action == null) {
        missing += " action";
      }
      if (this.realtime == null) {
        missing += " realtime";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Element(
          this.action,
          this.params,
          this.details,
          this.realtime);
    }
  }

}
