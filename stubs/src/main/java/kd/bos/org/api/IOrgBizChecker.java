// Stand-in for the host platform: a plug-in the org service asks before it changes an org's duties.
package kd.bos.org.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IOrgBizChecker {

    /** Null or empty allows the removal of the org's duty; any other text is the reason it is refused. */
    default String checkBizClear(long orgId) {
        return null;
    }

    /** Per org, per view, the reasons the operation is refused; empty allows it. */
    default Map<Long, Map<Long, Set<String>>> validate(long viewId, List<Long> orgIds, Map<String, Object> operationParams) {
        return new HashMap<>();
    }
}
