/*
 * Reads the hbss_bdwhitelist row for an entity number and turns the audit, change and enable
 * settings it holds into a parameter map. getDefVal expects a row such as
 * queryWhiteListByEntityNum returns, and is not given null there.
 */
package kd.hr.hbss.bussiness.config;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 基础资料白名单服务
 */
public class HRBdWhiteListServiceHelper {

    /**
     * These are both the fields read from the row and the keys of the map getDefVal returns.
     */
    private static final String[] PARAM_KEYS = {"auditcheck", "changecheck", "enablestatus"};

    /**
     * The whitelist row of the base data entity, or null.
     */
    public static DynamicObject queryWhiteListByEntityNum(String entityNumber) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_bdwhitelist");
        return serviceHelper.queryOne("entitynumber,refbasedata,auditcheck,changecheck,enablestatus",
                new QFilter[]{new QFilter("entitynumber", "=", entityNumber)});
    }

    /**
     * The default values the row sets, under the parameter keys.
     */
    public static Map<String, Object> getDefVal(DynamicObject whiteListDyo) {
        Map<String, Object> defVal = new HashMap<>(PARAM_KEYS.length);
        for (String key : PARAM_KEYS) {
            Object value = whiteListDyo.get(key);
            // A field the row holds as null is left out, so a row that sets only changecheck gives
            // a one-entry map and callers can tell set values from unset ones.
            if (value != null) {
                defVal.put(key, value);
            }
        }
        return defVal;
    }
}
