// Stand-in for the host platform: the platform's own services by interface.
package kd.bos.service;

import kd.bos.org.api.IOrgService;
import kd.bos.org.service.OrgService;

public class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == IOrgService.class) {
            return (T) new OrgService();
        }
        throw new IllegalArgumentException("no platform service " + type.getName());
    }
}
