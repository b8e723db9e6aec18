// Stand-in for the host platform: writes field-change logs of saved rows; plug-ins override where they go.
package kd.hr.hbp.business.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class ModifyDirtyManager {

    /**
     * This stub does nothing here, so no log is built or stored, unlike the platform manager,
     * which records the changes of the saved rows.
     */
    public void batchInsertLog(DynamicObject[] dys) {
    }

    /**
     * One log per row that differs from its stored row: the fields changed, as "field: old -> new".
     * The app is the one whose number prefixes the entity number.
     */
    protected List<AppLogInfo> buildLogInfo(DynamicObject[] dys) {
        List<AppLogInfo> logs = new ArrayList<>(dys.length);
        for (DynamicObject dy : dys) {
            String entityName = dy.getEntityName();
            DynamicObject[] stored = EntityStore.select(entityName, new QFilter[] {new QFilter("id", "=", dy.getPkValue())}, null, 1);
            Map<String, Object> before = stored.length == 0 ? Collections.emptyMap() : stored[0].getValues();
            TreeSet<String> fields = new TreeSet<>(before.keySet());
            fields.addAll(dy.getValues().keySet());
            String content = fields.stream()
                    .filter(field -> !(dy.getValues().get(field) instanceof DynamicObjectCollection))
                    .filter(field -> !Objects.equals(text(before.get(field)), text(dy.getValues().get(field))))
                    .map(field -> field + ": " + text(before.get(field)) + " -> " + text(dy.getValues().get(field)))
                    .collect(Collectors.joining("; "));
            if (content.isEmpty()) {
                continue;
            }
            AppLogInfo log = new AppLogInfo();
            log.setUserID(RequestContext.get().getCurrUserId());
            AppInfo app = entityName == null ? null : AppMetadataCache.getAppInfo(entityName.split("_")[0]);
            log.setBizAppID(app == null ? null : app.getId());
            log.setOpTime(new Date());
            log.setModifyBillID(dy.getPkValue());
            log.setModifyBillNo(dy.getString("number"));
            log.setModifyContent(content);
            logs.add(log);
        }
        return logs;
    }

    private static String text(Object value) {
        return value instanceof DynamicObject ? String.valueOf(((DynamicObject) value).getPkValue()) : value == null ? null : String.valueOf(value);
    }
}
