// Stand-in for Google Tag Manager's CustomVariableProvider (play-services-tagmanager, not served here): a value a tag manager container can ask for.
package com.google.android.gms.tagmanager;

import java.util.Map;

public interface CustomVariableProvider {
    String getValue(Map<String, Object> params);
}
