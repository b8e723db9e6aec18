// Stand-in for the host platform: app metadata, read from the store's bos_devportal_bizapp rows.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class AppMetadataCache {

    /** The app whose id or number is given, or null. */
    public static AppInfo getAppInfo(String idOrNumber) {
        QFilter filter = new QFilter("id", "=", idOrNumber).or(new QFilter("number", "=", idOrNumber));
        DynamicObject[] apps = EntityStore.select("bos_devportal_bizapp", new QFilter[] {filter}, null, 1);
        if (apps.length == 0) {
            return null;
        }
        return new AppInfo(apps[0].getString("id"), apps[0].getLocaleString("name"));
    }

    public static String getAppNumberById(String appId) {
        DynamicObject[] apps = EntityStore.select("bos_devportal_bizapp", new QFilter[] {new QFilter("id", "=", appId)}, null, 1);
        return apps.length == 0 ? null : apps[0].getString("number");
    }
}
