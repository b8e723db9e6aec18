// Stand-in for the host platform: app parameters, as the host sets them.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {

    private static final Map<String, Map<String, Object>> PARAMETERS = new ConcurrentHashMap<>();

    /** The host sets an app's parameters in an org. */
    public static void saveAppParameter(AppParam appParam, Map<String, Object> parameters) {
        PARAMETERS.put(appParam.getAppId() + "@" + appParam.getOrgId(), new HashMap<>(parameters));
    }

    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        return new HashMap<>(PARAMETERS.getOrDefault(appParam.getAppId() + "@" + appParam.getOrgId(), new HashMap<>()));
    }
}
