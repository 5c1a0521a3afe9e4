/*
 * Holds an element action with a copy of its params bundle; null params stay null.
 */
package com.kwai.kanas.page;

import android.os.Bundle;

public class KanasElement {


  public final String action;
  public final Bundle params;

  public KanasElement(String action, Bundle params) {
    this.action = action;
    this.params = params == null ? null : (Bundle) params.clone();
  }

  @Override
  public String toString() {
    return "element("
      + action
      + ", "
      + params
      + ")";
  }
}
