package com.brareto.network.optional;

import java.util.Collections;
import java.util.Map;

/**
 * Names that a server calls differently: query names (keys) to send under other names (values).
 * This one renames nothing; a service names its own in @ClientConfig.
 */
public class FieldNameGuide {
    public Map<String, String> getFieldNames() {
        return Collections.emptyMap();
    }
}
