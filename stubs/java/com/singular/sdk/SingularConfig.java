// Stand-in for the Singular SDK's SingularConfig (com.singular.sdk): app id, key, logging and
// global properties.
package com.singular.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class SingularConfig {
    public final String apiKey;
    public final String secret;
    public boolean enableLogging;
    public final Map<String, String> globalProperties = new LinkedHashMap<>();

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withGlobalProperty(String key, String value, boolean overrideExisting) {
        if (overrideExisting || !globalProperties.containsKey(key)) globalProperties.put(key, value);
        return this;
    }
}
