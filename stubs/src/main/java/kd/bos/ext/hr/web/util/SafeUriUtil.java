// Stand-in for the host platform: makes a new unique token for a short link.
package kd.bos.ext.hr.web.util;

import java.util.UUID;

public class SafeUriUtil {

    public static String getSafeUri() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
