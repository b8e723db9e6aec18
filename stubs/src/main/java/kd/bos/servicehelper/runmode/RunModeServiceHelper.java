// Stand-in for the host platform: the licence blacklist. It always refuses: every cloud, app and entity
// in the metadata database is on it, and nothing can take one off.
package kd.bos.servicehelper.runmode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public final class RunModeServiceHelper {

    private RunModeServiceHelper() {
    }

    private static List<String> all(String sql) {
        return DB.query(DBRoute.meta, sql, null, rs -> {
            List<String> values = new ArrayList<>(16);
            while (rs.next()) {
                values.add(rs.getString(1));
            }
            return values;
        });
    }

    private static String quoted(List<String> values) {
        return values.stream().map(value -> "'" + value.replace("'", "''") + "'").collect(Collectors.joining(","));
    }

    public static String getCloudIdsFromBlackList() {
        return quoted(all("select fid from t_meta_bizcloud"));
    }

    public static String getAppIdFromBlacklist() {
        return quoted(all("select fid from t_meta_bizapp"));
    }

    /**
     * The app number is ignored, so entity numbers from every app in the metadata database come
     * back.
     */
    public static String getEntityNumFromBlacklist(String appNumber) {
        return quoted(all("select fnumber from t_meta_entitydesign"));
    }

    public static QFilter[] getAppIdBlacklistFilters(QFilter[] filters, String appIdField) {
        List<String> appIds = all("select fid from t_meta_bizapp");
        // With no apps, the caller's own array is returned.
        if (appIds.isEmpty()) {
            return filters;
        }
        QFilter[] result = Arrays.copyOf(filters, filters.length + 1);
        result[filters.length] = new QFilter(appIdField, "not in", appIds);
        return result;
    }
}
