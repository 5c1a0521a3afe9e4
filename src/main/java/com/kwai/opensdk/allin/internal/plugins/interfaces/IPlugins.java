/*
 * Plugin contract: an init hook plus a per-method support check.
 */
package com.kwai.opensdk.allin.internal.plugins.interfaces;

public interface IPlugins {
    void init();

    boolean isSupport(String method);
}
