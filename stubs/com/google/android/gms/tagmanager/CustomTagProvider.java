// Stand-in for Google Tag Manager's CustomTagProvider (play-services-tagmanager, not served here): a tag a tag manager container can fire.
package com.google.android.gms.tagmanager;

import java.util.Map;

public interface CustomTagProvider {
    void execute(Map<String, Object> params);
}
