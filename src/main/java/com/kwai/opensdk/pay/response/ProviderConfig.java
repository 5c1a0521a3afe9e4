/*
 * String map filled from the keys and values of a provider_config JSON object.
 */
package com.kwai.opensdk.pay.response;

import java.io.Serializable;
import java.util.Map;

public class ProviderConfig implements Serializable {
    public Map<String, String> providers;
}
