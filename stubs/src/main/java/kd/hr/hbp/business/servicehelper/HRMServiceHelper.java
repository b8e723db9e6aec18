// Stand-in for the host platform: calls the services of other HR apps, registered with DispatchServiceHelper.
package kd.hr.hbp.business.servicehelper;

import kd.bos.servicehelper.DispatchServiceHelper;

public class HRMServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
        return DispatchServiceHelper.invokeBOSService(appId, serviceName, methodName, args);
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object... args) {
        return DispatchServiceHelper.invokeBOSService(appId, serviceName, methodName, args);
    }
}
