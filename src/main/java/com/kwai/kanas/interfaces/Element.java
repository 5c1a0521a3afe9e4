/*
 * Immutable value for one shown element, made through builder(). Kanas reads action, params,
 * details and realtime to fill an element-show event and to remember the element on the active
 * page.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * An element of a page shown to the user, sent at once when realtime.
 */
public abstract class Element {

  public abstract String action();

  @Nullable
  public abstract Bundle params();

  @Nullable
  public abstract String details();

  /**
   * When true, Kanas sends the event as realtime instead of stored.
   */
  public abstract boolean realtime();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_Element.Builder();
  }

  public abstract static class Builder {
    public abstract Builder action(String action);

    public abstract Builder params(@Nullable Bundle params);

    public abstract Builder details(@Nullable String details);

    public abstract Builder realtime(boolean realtime);

    public abstract Element build();
  }
}
