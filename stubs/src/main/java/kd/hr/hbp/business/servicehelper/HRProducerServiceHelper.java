// Stand-in for the host platform: publishes message-center actions and keeps them for the host to read.
package kd.hr.hbp.business.servicehelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HRProducerServiceHelper {

    private static final List<Map<String, Object>> PUBLISHED = new CopyOnWriteArrayList<>();

    public static void publishAction(Map<String, Object> action) {
        PUBLISHED.add(action);
    }

    public static List<Map<String, Object>> getPublished() {
        return PUBLISHED;
    }
}
