package kd.hr.hbss.bussiness;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

/**
 * One instance per service class, made with its no-arg constructor on first use and kept.
 */
public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>(16);

    public static <T> T getService(Class<T> serviceClass) {
        Object service = SERVICES.get(serviceClass);
        if (service == null) {
            // Not computeIfAbsent: making a service loads its class, whose static fields ask this
            // factory for other services.
            try {
                service = serviceClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new KDBizException("ServiceFactory can not create " + serviceClass.getName());
            }
            // Two first-time callers may each construct an instance. putIfAbsent keeps whichever
            // was stored first and both callers return that one, so a constructor can run more
            // than once but only one instance is kept.
            Object cached = SERVICES.putIfAbsent(serviceClass, service);
            if (cached != null) {
                service = cached;
            }
        }
        return serviceClass.cast(service);
    }
}
