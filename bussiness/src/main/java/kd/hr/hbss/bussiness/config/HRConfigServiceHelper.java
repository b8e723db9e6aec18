/*
 * Supplies the data behind the HR parameter-configuration tree and each entity's parameter
 * settings. It reads metadata tables over the meta database route, and the hbss_cloud,
 * hbss_parameterconfig and white-list records through service helpers. The cloud, app and entity
 * queries build SQL, add run-mode blacklist conditions when a blacklist is non-empty, and turn
 * result rows into lists or maps. getBizCloud prefixes each cloud id with "1_split_" so the tree
 * helper can split node ids later. getParamByEntity reads an entity's configured parameters, then
 * lets a white-list record redirect to a referenced base data or overlay default values, using
 * system app parameters when the entity had no configuration.
 */
package kd.hr.hbss.bussiness.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.runmode.RunModeServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

import org.apache.commons.collections.MapUtils;

/**
 * 实体设置树服务
 *
 */
public class HRConfigServiceHelper {
    private static final Log LOGGER = LogFactory.getLog(HRConfigServiceHelper.class);
    /**
     * Only a sizing hint for the entity-number lists and the app id set; results may grow past it.
     */
    private static final int ENTITY_MAP_INITIALCAPACITY = 300;

    /**
     * 按继承路径查询所有扩展实体的编码
     */
    public static List<String> getAllExtHrmpEntNums() {
        // Each union branch matches entity designs whose inherit path starts with a fixed prefix
        // (LIKE with a trailing %); UNION also drops a number that several branches return.
        String sql =
                "select fnumber from t_meta_entitydesign where finheritpath like '1942c188000065ac,ab7efc31000015ac,2+QPVWEP=LYN%' union\n" +
                        "select fnumber from t_meta_entitydesign where finheritpath like '1942c188000065ac,5f7203ba00002eac,2+R939/K+92X%' union\n" +
                        "select fnumber from t_meta_entitydesign where finheritpath like '1942c188000065ac,2+QE4JA9QV27%' union\n" +
                        "select fnumber from t_meta_entitydesign where finheritpath like '1942c188000065ac,b0d31cea000001ac,2+R7VHVKOQHP%' union\n" +
                        "select fnumber from t_meta_entitydesign where finheritpath like '1942c188000065ac,5f7203ba00002eac,6138b0d200000eac,2+R8ZH7NO=6T%' union\n" +
                        "select fnumber from t_meta_entitydesign where finheritpath like '1942c188000065ac,ab7efc31000015ac,2A=C=/GL8Y32%' union\n" +
                        "select fnumber from t_meta_entitydesign where finheritpath like '1942c188000065ac,b0d31cea000001ac,b0d31cea000006ac,2+R8=BY/RB68%'";
        // No bind parameters are passed because the SQL has no placeholders; an empty list comes
        // back when no design matches.
        return DB.query(DBRoute.meta, sql, null, rs -> {
            List<String> result = new ArrayList<>(16);
            while (rs.next()) {
                result.add(rs.getString("fnumber"));
            }
            return result;
        });
    }

    /**
     * 根据当前语言的区域，返回业务云数据列表
     *
     * @return 业务云id和name列表
     */
    public static List<Map<String, String>> getBizCloud() {
        // The language enum name is compared directly with flocaleid, so only clouds that have a
        // name row for the current language are returned.
        String localeid = RequestContext.get().getLang().name();
        StringBuilder sql = new StringBuilder();
        sql.append("select a.fid, al.fname ");
        sql.append(" from t_meta_bizcloud a ");
        sql.append(" inner join t_meta_bizcloud_l al ");
        sql.append(" on a.fid = al.fid ");
        sql.append(" where al.flocaleid = '").append(localeid).append("' ");
        sql.append(" and a.fvisible = '1' ");
        // Restricts the result to clouds whose number is configured in hbss_cloud, formatted by
        // getAllHRCloudIdInStr.
        sql.append(" and a.fnumber in (").append(getAllHRCloudIdInStr()).append(")");

        // 过滤出因为授权 被禁用的业务云
        String cloudBlacklist = RunModeServiceHelper.getCloudIdsFromBlackList();
        // The blacklist text is placed verbatim inside NOT IN, so it must already be a
        // comma-separated SQL list; an empty blacklist adds no condition.
        if (HRStringUtils.isNotEmpty(cloudBlacklist)) {
            sql.append(" and a.fid not in (").append(cloudBlacklist).append(") ");
        }

        // The EXISTS subquery keeps a cloud only when at least one visible app in it owns a
        // non-template design of a bill, base or query-list model.
        sql.append(" and ( exists ( ");
        sql.append("   select 1 from t_meta_entitydesign e ");
        sql.append("   left join t_meta_bizunitrelform b ");
        sql.append("   on e.fid = b.fformid ");
        sql.append("   left join t_meta_bizapp c ");
        sql.append("   on b.fbizappid = c.fid  ");
        sql.append("   LEFT JOIN t_meta_mainentityinfo f  ");
        sql.append("   on f.fdentityid = b.fformid  ");
        sql.append("   where e.fmodeltype IN (");
        // 取三种类型的模型
        sql.append("'BillFormModel', 'BaseFormModel', 'QueryListModel'");
        sql.append(") ");
        sql.append("   and  c.fbizcloudid = a.fid ");
        sql.append("   and  c.fvisible = '1' ");
        sql.append("   and  e.fistemplate = '0' ) ");
        // Sorting by fseq makes the tree show clouds in their configured sequence.
        sql.append(" ) order by a.fseq asc");
        return DB.query(DBRoute.meta, sql.toString(), null, rs -> {
            List<Map<String, String>> result = new ArrayList<>(16);
            while (rs.next()) {
                // Each map carries the keys id and name that
                // HRParamConfigTreeServiceHelper.addCloudNode reads; e.g. a cloud fid abc becomes
                // id 1_split_abc.
                Map<String, String> bizCloudMap = new HashMap<>(16);
                // 第一类业务云树节点前加1_split_前缀
                String value = "1_split_" + rs.getString(1);
                bizCloudMap.put("id", value);
                bizCloudMap.put("name", rs.getString(2));
                result.add(bizCloudMap);
            }
            return result;
        });
    }

    /**
     * Reads every hbss_cloud record with no filter and returns their cloud numbers as SQL literal
     * text for the IN clause in getBizCloud.
     */
    private static String getAllHRCloudIdInStr() {
        // 从hbss_cloud实体获取云编码，拼成in条件
        StringBuilder cloudNumbers = new StringBuilder();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_cloud");
        DynamicObject[] clouds = serviceHelper.queryOriginalArray("cloud.number", null);
        // Builds a quoted, comma-separated list, e.g. 'a','b',; the substring below drops the
        // trailing comma. With no cloud the list is '', which matches no cloud.
        Arrays.stream(clouds).forEach(dyn -> cloudNumbers.append('\'').append(dyn.getString("cloud.number")).append("',"));
        return cloudNumbers.length() == 0 ? "''" : cloudNumbers.substring(0, cloudNumbers.length() - 1);
    }

    /**
     * 根据云id，查询云内存在有效实体的应用id（扩展版本应用取其主应用id）
     *
     * @param bizCloudId 云id
     * @return 应用id列表
     */
    public static List<String> findBizappExistsEntity(String bizCloudId) {
        String[] filters = {bizCloudId};
        // An app qualifies only with fdeploystatus '2' and at least one non-template bill, base or
        // query-list design linked to it through t_meta_bizunitrelform; the cloud id is the only
        // bound parameter.
        String sql = "SELECT A.FID, A.FMASTERID "
                + " FROM T_META_BIZAPP A "
                + "WHERE A.FBIZCLOUDID = ? AND a.fdeploystatus = '2' "
                + " AND ( EXISTS (     "
                + "SELECT 1 FROM T_META_ENTITYDESIGN E   "
                + "LEFT JOIN T_META_BIZUNITRELFORM B     ON E.FID = B.FFORMID     "
                + "LEFT JOIN t_meta_mainentityinfo f     on f.fdentityid = b.fformid"
                + "     WHERE  B.FBIZAPPID = A.FID    "
                + "AND E.FMODELTYPE IN ('BillFormModel', 'BaseFormModel', 'QueryListModel')    "
                + "AND e.FISTEMPLATE = '0' )  )";
        Set<String> idSet = DB.query(DBRoute.meta, sql, filters, rs -> {
            // 防止扩展版本应用重复
            Set<String> ids = new HashSet<>(ENTITY_MAP_INITIALCAPACITY);
            while (rs.next()) {
                String id = rs.getString(1);
                String masterid = rs.getString(2);
                // A non-empty master id replaces the app's own id, so extension apps collapse onto
                // their original; e.g. rows (A, null) and (B, A) both yield A once.
                if (HRStringUtils.isNotEmpty(masterid)) {
                    // 扩展版本的应用，需要获取其父id
                    ids.add(masterid);
                } else {
                    ids.add(id);
                }
            }
            return ids;
        });
        // The list follows HashSet iteration order, not the query's row order.
        return new ArrayList<>(idSet);
    }

    /**
     * Returns the ids of apps whose master is the given app, leaving out the given app's own row;
     * the same id is bound to both placeholders.
     */
    public static List<String> getAllExtAppId(String originalAppId) {
        String sql = "select fid from t_meta_bizapp where fmasterid = ? and fid <> ?";
        return DB.query(DBRoute.meta, sql, new Object[]{originalAppId, originalAppId}, rs -> {
            List<String> result = new ArrayList<>(16);
            while (rs.next()) {
                result.add(rs.getString("fid"));
            }
            return result;
        });
    }

    /**
     * 根据应用id，查询实体编码
     * 同时查询该应用的扩展版本应用下的实体
     *
     * @param appId 待查询id
     * @return 实体编码列表
     */
    public static List<String> getEntityNumByAppId(String appId) {
        // The IN list opens with one placeholder for appId; the loop below appends one more per
        // extension app before the list is closed.
        StringBuilder sql = new StringBuilder("select a.fnumber from t_meta_entitydesign a left join t_meta_bizunitrelform b on a.fid = b.fformid"
                + " where a.fistemplate = '0' and b.fbizappid in (?");

        List<String> allExtAppId = getAllExtAppId(appId);

        // filters holds appId at index 0 and extension app i at index i + 1, matching placeholder
        // order; e.g. extension apps E1 and E2 give IN (?, ?, ?) bound to appId, E1, E2.
        String[] filters = new String[allExtAppId.size() + 1];
        for (int index = 0; index < (allExtAppId.size() + 1); index++) {
            if (index == 0) {
                filters[0] = appId;
            } else {
                sql.append(" ,? ");
                filters[index] = allExtAppId.get(index - 1);
            }
        }
        sql.append(" ) ");
        // The entity blacklist is looked up by the given app's number only, and its text goes
        // verbatim into NOT IN when non-empty.
        String appNumber = AppMetadataCache.getAppNumberById(appId);
        String entityNumBlacklist = RunModeServiceHelper.getEntityNumFromBlacklist(appNumber);
        if (HRStringUtils.isNotEmpty(entityNumBlacklist)) {
            sql.append(" and a.fnumber not in (").append(entityNumBlacklist).append(')');
        }
        return DB.query(DBRoute.meta, sql.toString(), filters, rs -> {
            List<String> result = new ArrayList<>(ENTITY_MAP_INITIALCAPACITY);
            while (rs.next()) {
                result.add(rs.getString("fnumber"));
            }
            return result;
        });
    }

    /**
     * 根据云id，查询云内可见应用下的实体编码
     *
     * @param cloudId 待查询id
     * @return 实体编码列表
     */
    public static List<String> getEntityNumByCloudId(String cloudId) {
        // Because the WHERE clause tests columns of c, entities not linked to a visible app in the
        // cloud are dropped despite the left joins.
        String sql = "select a.fnumber from t_meta_entitydesign a "
                + " left join t_meta_bizunitrelform b on a.fid = b.fformid "
                + " left join t_meta_bizapp c on b.fbizappid = c.fid "
                + " where c.fbizcloudid = ? "
                + " and  c.fvisible = '1' and a.fistemplate = '0' ";
        // A non-empty app blacklist is appended as raw SQL text, excluding those app ids from the
        // result.
        String appBlacklist = RunModeServiceHelper.getAppIdFromBlacklist();
        if (HRStringUtils.isNotEmpty(appBlacklist)) {
            sql += " and c.fid not in (" + appBlacklist + ")";
        }
        String[] filters = {cloudId};
        return DB.query(DBRoute.meta, sql, filters, rs -> {
            List<String> result = new ArrayList<>(ENTITY_MAP_INITIALCAPACITY);
            while (rs.next()) {
                result.add(rs.getString("fnumber"));
            }
            return result;
        });
    }

    /**
     * Reads the hbss_parameterconfig record whose basedatafield equals the entity number; with no
     * record the map stays empty, which getWhiteListConf treats as unconfigured.
     */
    public static Map<String, Object> getParamByEntity(String number) {
        HRBaseServiceHelper paramConfigHelper = new HRBaseServiceHelper("hbss_parameterconfig");
        QFilter baseDataFilter = new QFilter("basedatafield", "=", number);
        DynamicObject dynamicObject = paramConfigHelper.queryOriginalOne("auditcheck,changecheck,isopen,enablestatus", new QFilter[]{baseDataFilter});
        Map<String, Object> result = new HashMap<>();
        if (!Objects.isNull(dynamicObject)) {
            result.put("auditcheck", dynamicObject.get("auditcheck"));
            result.put("changecheck", dynamicObject.get("changecheck"));
            result.put("enablestatus", dynamicObject.get("enablestatus"));
        }
        LOGGER.info("HR BaseData:{} ParamConf:{}", number, result);
        return getWhiteListConf(number, result);
    }

    /**
     * Returns the map unchanged when the entity has no white-list record. A referenced base data
     * replaces the whole result with that entity's parameters through getParamByEntity, so a chain
     * of references is followed until an entity with none.
     */
    private static Map<String, Object> getWhiteListConf(String entityNumber, Map<String, Object> param) {
        DynamicObject whiteListDyo = HRBdWhiteListServiceHelper.queryWhiteListByEntityNum(entityNumber);
        if (whiteListDyo == null) {
            return param;
        }
        String refBaseDataNum = whiteListDyo.getString("refbasedata.number");
        if (HRStringUtils.isNotEmpty(refBaseDataNum)) {
            //有关联基础资料,使用基础资料的参数
            return getParamByEntity(refBaseDataNum);
        }
        // Default values overlay the map and win on shared keys; e.g. an empty map with default
        // auditcheck=true yields the system changecheck and enablestatus plus auditcheck=true.
        Map<String, Object> whiteListDefValMap = HRBdWhiteListServiceHelper.getDefVal(whiteListDyo);
        if (MapUtils.isNotEmpty(whiteListDefValMap)) {
            if (MapUtils.isEmpty(param)) {
                // 这种情况回到系统
                param = querySystem();
            }
            param.putAll(whiteListDefValMap);
            LOGGER.info("HR BaseData:{} ParamConf + WhiteList:{}", entityNumber, param);
        }
        return param;
    }

    /**
     * Loads the app parameters from cache for the current org, using org 100000 when the context
     * org id is 0. A missing value defaults to false for changecheck and auditcheck and "1" for
     * enablestatus; a present value is cast to Boolean or String, so any other stored type throws
     * ClassCastException.
     */
    private static Map<String, Object> querySystem() {
        long orgId = RequestContext.get().getOrgId() == 0L ? 100000L : RequestContext.get().getOrgId();
        AppParam appParam = new AppParam("XYRL3+A8Z+Z", orgId);
        Map<String, Object> sysParam = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        boolean changecheck = false;
        if (!Objects.isNull(sysParam.get("changecheck"))) {
            changecheck = (Boolean) sysParam.get("changecheck");
        }
        boolean auditcheck = false;
        if (!Objects.isNull(sysParam.get("auditcheck"))) {
            auditcheck = (Boolean) sysParam.get("auditcheck");
        }
        String enablestatus = "1";
        if (!Objects.isNull(sysParam.get("enablestatus"))) {
            enablestatus = (String) sysParam.get("enablestatus");
        }
        Map<String, Object> result = new HashMap<>();
        result.put("auditcheck", auditcheck);
        result.put("changecheck", changecheck);
        result.put("enablestatus", enablestatus);
        return result;
    }
}
