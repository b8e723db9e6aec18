/*
 * Reads and writes organisation data through HRBaseServiceHelper: structure rows in
 * bos_org_structure, view schemas, bos_org flags, and the HR extension entities hbss_hrbuext,
 * hbss_hrbuviewext and hbss_hrbuca. Every method is static and builds its own helper, so no state
 * is shared between calls and they can be called in any order. The main read path is getSubOrg. It
 * chooses either getChildData (an org plus all its descendants) or getOrgInfoOfAllView (only the
 * orgs themselves), then converts the rows with transferToOrgInfo. Both of those pick their views
 * through HRBUValidationService.getVersionView or getChildViewIds. setBosViewDys builds unsaved
 * hbss_hrbuviewext rows, and updateHRBUExtView writes them.
 */
package kd.hr.hbss.bussiness.servicehelper;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.bussiness.service.hrbu.HRBUSyncStrategyService;
import kd.hr.hbss.bussiness.service.hrbu.HRBUValidationService;
import kd.hr.hbss.common.constants.HRBUConstants;
import kd.hr.hbss.common.model.OrgInfo;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class HRBUExtServiceHelper {

    private static final Log LOGGER = LogFactory.getLog(HRBUExtServiceHelper.class);

    private static final String FIELD_BOSORG_ID = "bosorg.id";

    private static final String FIELD_BOS_ORG_STRUCTURE_ID = "bosorgstructure.id";

    private static final String FIELD_NUMBER = "number";

    private static final String FIELD_ORG_ID = "org.id";

    private static final String FIELD_VIEW_ID = "view.id";

    private static final String ORDER_STATEMENT_LEVEL_ASC = "level asc";

    private static final String FIELD_VIEW_NUMBER = "view.number";

    /**
     * The trailing space lets a sort word be appended directly, so LEVEL + "desc" gives "level
     * desc".
     */
    private static final String LEVEL = "level ";

    /**
     * This column list is shared by getChildData, getReferOrgInfo, getOrgInfoOfAllView and
     * getOrgInfo, and transferToOrgInfo and getOrgInfo read these exact keys. Dropping a column
     * breaks the getter that reads it.
     */
    private static final String SELECT_FIELDS = "id,org.name,org.number,parent.id,longnumber,view.name,view.number,view.id,org.id,level,enable,isfreeze";
    /**
     * 通过查询列表Id获取组织业务单元主数据信息
     *
     * @param bosOrgId 组织Id
     * @return HR扩展的组织业务单元信息
     */
    public static DynamicObject getHrbuExtByQueryListId(Object bosOrgId) {
        // 查询当前记录
        HRBaseServiceHelper hrbuExtHelper = new HRBaseServiceHelper("hbss_hrbuext");
        // Matches the extension record on its bosorg reference, which saveHRBUExt sets to the
        // selected org's primary key.
        QFilter bosOrgFilter = new QFilter(FIELD_BOSORG_ID, QCP.equals, bosOrgId);
        return hrbuExtHelper.queryOne(new QFilter[]{bosOrgFilter});
    }

    /**
     * 通过查询列表Id获取HR扩展单据信息
     *
     * @param bosOrgStructureId 组织Id
     * @return HR扩展的组织业务单元信息
     */
    public static DynamicObject getHrBuViewExtByQueryListId(Object bosOrgStructureId) {
        // 查询当前记录
        HRBaseServiceHelper hrbuExtHelper = new HRBaseServiceHelper("hbss_hrbuviewext");
        QFilter bosOrgFilter = new QFilter(FIELD_BOS_ORG_STRUCTURE_ID, QCP.equals, bosOrgStructureId);
        // Only the description field is loaded, so other properties of the returned object are not
        // populated.
        return hrbuExtHelper.queryOne("description", new QFilter[]{bosOrgFilter});
    }

    /**
     * 通过视图id获取视图number
     *
     * @param viewId 视图Id
     * @return 视图number
     */
    public static String getViewNumberById(Object viewId) {
        // Stays an empty string when no view schema row exists for the id.
        String viewNumber = "";
        HRBaseServiceHelper viewSchemaHelper =
            new HRBaseServiceHelper("bos_org_viewschema");
        DynamicObject viewDy =
            viewSchemaHelper.queryOriginalOne(FIELD_NUMBER, viewId);
        if (null != viewDy) {
            viewNumber = viewDy.getString(FIELD_NUMBER);
        }

        return viewNumber;
    }

    /**
     * 通过视图number获取视图id
     *
     * @param viewNumberId 视图number
     * @return 视图id
     */
    public static long getViewIdByNumberId(Object viewNumberId) {
        // Stays 0 when no view schema has this number, so callers can test for 0 instead of null.
        long viewId = 0;
        HRBaseServiceHelper viewSchemaHelper =
            new HRBaseServiceHelper("bos_org_viewschema");
        QFilter viewFilter = new QFilter(FIELD_NUMBER, QCP.equals, viewNumberId);
        DynamicObject viewDy = viewSchemaHelper.queryOne("view", new QFilter[]{viewFilter});
        if (null != viewDy) {
            // Reads the id of the first row whose number equals the given value.
            viewId = viewDy.getLong("id");
        }

        return viewId;
    }

    /**
     * 通过组织id获取组织结构对象
     *
     * @param orgId 组织Id
     * @return 组织结构对象
     */
    public static DynamicObject getBosOrgStructureParentId(Object orgId) {
        // 查询当前记录
        HRBaseServiceHelper orgStructureHelper =
            new HRBaseServiceHelper("bos_org_structure");

        // A null id is replaced with 0L so the filter can still be built; the query then matches
        // org id 0 instead of failing.
        if (null == orgId) {
            orgId = 0L;
        }

        QFilter bosOrgFilter =
            new QFilter(FIELD_ORG_ID, QCP.equals, orgId);
        // Limits the lookup to the HR view, so a structure row of the same org in another view is
        // never returned.
        QFilter viewFilter =  new QFilter(FIELD_VIEW_ID, QCP.equals, HRBUConstants.HR_VIEW_ID);
        bosOrgFilter.and(viewFilter);

        // Sorting by level ascending puts the shallowest matching row first when the org has more
        // than one row in the HR view.
        return orgStructureHelper.queryOne("org,parent",
                new QFilter[] {bosOrgFilter}, ORDER_STATEMENT_LEVEL_ASC);
    }

    /**
     * 通过组织id获取BOSOrg组织单元信息
     *
     * @param orgId 组织Id
     * @return BOSOrg组织单元
     */
    public static DynamicObject getBosOrgById(Object orgId) {
        // 查询当前记录
        HRBaseServiceHelper bosOrgHelper =
                new HRBaseServiceHelper("bos_org");

        // This field list must contain every fishr flag that setModelValue reads, or those values
        // come back unloaded.
        return bosOrgHelper.queryOne("id,number,name,simplename,fcomment,parent,fishr,"
                        + "fishrod,fishrop,fishrbg,fishrtr,fishrpa,fishrwt,fishrcmp,fishrbs,"
                        + "fishrpay,fishrtax,fishrsi,fishrlti,fishrbm,fishrtd,fishrtl,fishrip,fishrssc",
                orgId);
    }

    /**
     * 调用平台方法，通过视图id获取当前视图根节点
     *
     * @param orgViewId 视图id
     * @return 视图根节点
     */
    public static TreeNode getRootOrgByViewId(Long orgViewId) {
        OrgTreeParam param = new OrgTreeParam();
        param.setOrgViewId(orgViewId);
        return OrgUnitServiceHelper.getTreeRootNodeById(param);
    }

    /**
     * 组装模型上的值
     *
     * @param dataModel 模型
     * @param bosOrgDy  bos组织DY
     */
    public static void setModelValue(IDataModel dataModel, DynamicObject bosOrgDy) {
        // Copies each fishr flag into the model as a string. bosOrgDy must be non-null and loaded
        // with these fields, for example by getBosOrgById.
        dataModel.setValue("fishr", bosOrgDy.getString("fishr"));
        dataModel.setValue("fishrod", bosOrgDy.getString("fishrod"));
        dataModel.setValue("fishrop", bosOrgDy.getString("fishrop"));
        dataModel.setValue("fishrbg", bosOrgDy.getString("fishrbg"));
        dataModel.setValue("fishrtr", bosOrgDy.getString("fishrtr"));
        dataModel.setValue("fishrpa", bosOrgDy.getString("fishrpa"));
        dataModel.setValue("fishrwt", bosOrgDy.getString("fishrwt"));
        dataModel.setValue("fishrcmp", bosOrgDy.getString("fishrcmp"));
        dataModel.setValue("fishrbs", bosOrgDy.getString("fishrbs"));
        dataModel.setValue("fishrpay", bosOrgDy.getString("fishrpay"));
        dataModel.setValue("fishrtax", bosOrgDy.getString("fishrtax"));
        dataModel.setValue("fishrsi", bosOrgDy.getString("fishrsi"));
        dataModel.setValue("fishrlti", bosOrgDy.getString("fishrlti"));
        dataModel.setValue("fishrbm", bosOrgDy.getString("fishrbm"));
        dataModel.setValue("fishrtd", bosOrgDy.getString("fishrtd"));
        dataModel.setValue("fishrtl", bosOrgDy.getString("fishrtl"));
        dataModel.setValue("fishrip", bosOrgDy.getString("fishrip"));
        dataModel.setValue("fishrssc", bosOrgDy.getString("fishrssc"));

    }

    /**
     * 获取当前视图下所有的组织
     *
     * @param bosViewId 视图id
     * @return DynamicObject dy
     */
    public static DynamicObject[] getAllBosOrgStructureByView(Object bosViewId) {
        HRBaseServiceHelper bosOrgStructureHelper = new HRBaseServiceHelper("bos_org_structure");
        QFilter viewFilter = new QFilter(FIELD_VIEW_ID, QCP.equals, bosViewId);
        // Only the org reference is loaded, in ascending level order, so parents come before their
        // children.
        return bosOrgStructureHelper.query("org",new QFilter[]{viewFilter},ORDER_STATEMENT_LEVEL_ASC);
    }

    /**
     * 以bosOrgId列表批量获取组织
     *
     * @param bosViewNumbers 视图编码
     * @param bosOrgIds bos组织id
     * @return 组织视图映射
     */
    public static Map<String, DynamicObject> getBosOrgStructByBosOrg(List<String> bosViewNumbers,List<Long> bosOrgIds) {
        HRBaseServiceHelper bosOrgStructureHelper = new HRBaseServiceHelper("bos_org_structure");
        QFilter bosOrgIdFilter = new QFilter(FIELD_ORG_ID, QCP.in, bosOrgIds);
        QFilter viewFilter = new QFilter(FIELD_VIEW_NUMBER, QCP.in, bosViewNumbers);
        bosOrgIdFilter.and(viewFilter);
        DynamicObject[] structures = bosOrgStructureHelper.query("view.number,org.id",new QFilter[]{bosOrgIdFilter});
        // Keys are view number, "!", then org id; view "01" with org 100 gives "01!100". If two
        // rows share a key, the later one overwrites the earlier.
        Map<String, DynamicObject> viewNumberOrgIdToStructureMap = Maps.newHashMapWithExpectedSize(structures.length);
        for (DynamicObject structure : structures) {
            viewNumberOrgIdToStructureMap.put(structure.getString("view.number")+"!"+structure.getString("org.id"),structure);
        }
        return viewNumberOrgIdToStructureMap;
    }

    /**
     * 根据组织结构的ID获得组织结构
     *
     * @param bosOrgIdList 组织结构的ID
     * @return DynamicObject[] bosorgstructure
     */
    public static DynamicObject[] getBosOrgStructuresByBosOrgs(List<Object> bosOrgIdList) {

        HRBaseServiceHelper bosOrgStructureHelper = new HRBaseServiceHelper("bos_org_structure");
        // Filters on the structure row's own primary key, not on org.id.
        QFilter bosOrgIdFilter = new QFilter("id", QCP.in, bosOrgIdList);

        return bosOrgStructureHelper.query("org",
                new QFilter[]{bosOrgIdFilter}, ORDER_STATEMENT_LEVEL_ASC);
    }

    /**
     * 根据getBosOrgStructuresByBosOrgs返回的值转换为orgId列表
     *
     * @param bosOrgStructIdList 组织结构的ID
     * @return 组织id列表
     */
    public static List<Long> transferOrgStructId2OrgId(List<Object> bosOrgStructIdList) {
        DynamicObject[] dynamicObjects =
                getBosOrgStructuresByBosOrgs(bosOrgStructIdList);
        // Keeps the level-ascending order of getBosOrgStructuresByBosOrgs. If two structure rows
        // point at the same org, that org id appears twice.
        return Arrays.stream(dynamicObjects)
                .map(dy -> dy.getLong("org.id"))
                .collect(Collectors.toList());
    }

    /**
     * 获取视图是同一级的下的所有的组织
     *
     * @param viewIdList 视图id列表
     * @param orgIdList  组织id列表
     * @return DynamicObject dy
     */
    public static DynamicObject[] getAllBosOrgStructureByViewsAndStructures(List<Object> viewIdList,
                                                                            List<Object> orgIdList,
                                                                            String levelSort) {
        HRBaseServiceHelper bosOrgStructureHelper = new HRBaseServiceHelper("bos_org_structure");
        QFilter bosOrgIdFilter = new QFilter(FIELD_ORG_ID, QCP.in, orgIdList);
        QFilter viewIdFilter = new QFilter(FIELD_VIEW_ID, QCP.in, viewIdList);
        // and() returns the combined filter; the result is reassigned here and then passed to the
        // query.
        bosOrgIdFilter = bosOrgIdFilter.and(viewIdFilter);
        // levelSort is appended to "level "; passing "desc" sorts by "level desc".
        return bosOrgStructureHelper.query("org.id,view.id,view.number,parent,status,enable,isfreeze",
                new QFilter[]{bosOrgIdFilter},LEVEL+levelSort);
    }

    /**
     * 更新视图
     * @param dy DynamicObject dy
     */
    public static Object[] updateHRBUExtView(DynamicObject[] dy) {
        // Saves the given hbss_hrbuviewext objects, for example the array built by setBosViewDys,
        // and returns the helper's result unchanged.
        return new HRBaseServiceHelper("hbss_hrbuviewext").update(dy);
    }

    /**
     * 获取组织的dy
     * @param collection 视图collection
     */
    public static DynamicObject[] setBosViewDys(ListSelectedRowCollection collection,String viewNumber,Long baseViewId,
                                                 Object topNodeId){
        // The primary keys of the selected list rows are used as org ids to find their structure
        // rows in the base view.
        Object[] bosOrgIds = collection.getPrimaryKeyValues();
        HRBaseServiceHelper bosOrgHelper = new HRBaseServiceHelper("bos_org_structure");
        QFilter idFilter = new QFilter(FIELD_ORG_ID, QCP.in, bosOrgIds);
        QFilter viewFilter = new QFilter(FIELD_VIEW_ID, QCP.equals,baseViewId);
        idFilter.and(viewFilter);
        DynamicObject[] bosOrgStructureDys = bosOrgHelper.query("org,parent,fcomment,longnumber",new QFilter[]{idFilter});
        // Returns null rather than an empty array when none of the selected orgs has a row in the
        // base view, so callers must null-check.
        if(null==bosOrgStructureDys || 0 == bosOrgStructureDys.length){
            return null;
        }
        // Collects the org id of every row that was found, so the second loop can tell whether a
        // row's parent is also in the selection.
        Set<Long> childIds = Sets.newHashSetWithExpectedSize(collection.size());

        //处理编辑视图 编辑后另存视图
        // One row per structure row found: a selected org without a row in the base view gets none.
        DynamicObject[] hrbuExtViewDys = new DynamicObject[bosOrgStructureDys.length];
        HRBaseServiceHelper editEntityHelper = new HRBaseServiceHelper("hbss_hrbuviewext");
        for(int i = 0;i<hrbuExtViewDys.length;i++){
            DynamicObject bosOrgStructureDy = bosOrgStructureDys[i];
            // Each new extension row starts empty and is not saved here; the caller persists the
            // array, for example through updateHRBUExtView.
            hrbuExtViewDys[i] =  editEntityHelper.generateEmptyDynamicObject();

            DynamicObject currentOrgDy = bosOrgStructureDy.getDynamicObject("org");
            childIds.add(currentOrgDy.getLong("id"));
            // 获取到上级的组织Id
            hrbuExtViewDys[i].set("parentorg", bosOrgStructureDy.getLong("parent.id"));
            // 当前编辑的视图的视图编码
            hrbuExtViewDys[i].set("viewnumber",viewNumber);
            // Copies the org's localized comment as the view description.
            hrbuExtViewDys[i].set("description",bosOrgStructureDy.getLocaleString("org.fcomment"));
            // Links back to the source structure row.
            hrbuExtViewDys[i].set("bosorgstructure",bosOrgStructureDy);
        }
        //若勾选的组织项中，不包含当前组织的上级组织，则上级为“根”
        for (DynamicObject extViewDy : hrbuExtViewDys) {
            // Worked example: org A has parent B and B has parent R, with A and B selected. A
            // keeps B as its parent because B is in childIds. B's parent R was not selected, so B
            // is re-parented to the top node.
            if(!childIds.contains(extViewDy.getLong("parentorg"))){
                // The base view's root is fetched at most once: after the first lookup, topNodeId
                // is reused for the remaining rows. A caller-supplied topNodeId skips the lookup
                // entirely.
                if(Objects.isNull(topNodeId)){
                    topNodeId = getRootOrgByViewId(baseViewId).getId();
                }
                // The top node id goes through String into Long, so its text must be a valid long.
                extViewDy.set("parentorg", Long.valueOf(String.valueOf(topNodeId)));
            }
        }
        return hrbuExtViewDys;
    }

    /**
     * 根据id从数据库查询业务单元
     * @param id 业务单元id
     * @return 业务单元
     */
    public static DynamicObject getHrBuCaDyById(long id){
        HRBaseServiceHelper hrBuCaHelper = new HRBaseServiceHelper("hbss_hrbuca");
        QFilter idFilter = new QFilter("id", QCP.equals, id);
        // Loads only the hierarchy and sync fields that callers read from hbss_hrbuca.
        return hrBuCaHelper.queryOne("id,parent,finalparent,syncstrategy,issyspreset", new QFilter[]{idFilter});
    }

    /**
     * 以parent作为标识符，将上级为该视图的视图数据（不含自身）查询出来
     * @param parentViewId 父级视图ID
     */
    public static DynamicObject[] getBosChildViewDyByFinalParentViewId(long parentViewId){
        HRBaseServiceHelper hrBuCaHelper = new HRBaseServiceHelper("hbss_hrbuca");
        QFilter parentFilter = new QFilter("parent", QCP.equals, parentViewId);
        // Excludes the row whose id equals parentViewId, so a view stored as its own parent is not
        // returned as its own child.
        QFilter idFilter = new QFilter("id", "!=", parentViewId);
        return hrBuCaHelper.query("id,parent",new QFilter[]{idFilter, parentFilter});
    }

    /**
     * Returns the ids of hbss_hrbuca rows whose syncstrategy is stored as "0". Rows are read as
     * original data, and the list is empty when none match.
     */
    public static List<Long> getSyncViewControlFuncIds(){
        // 查询同步策略为0的业务单元
        HRBaseServiceHelper hrBuCaHelper = new HRBaseServiceHelper("hbss_hrbuca");
        QFilter syncStrategyFilter = new QFilter("syncstrategy", QCP.equals, "0");

        DynamicObject[] funcs = hrBuCaHelper.queryOriginalArray("id", new QFilter[]{syncStrategyFilter});
        return Arrays.stream(funcs).map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }

    /**
     * Returns an empty list when HRBUSyncStrategyService reports no child views; otherwise returns
     * their ids with duplicates removed.
     */
    public static List<Long> getChildViewIds(Long viewId){
        List<Long> viewIds= new ArrayList<>(16);
        List<DynamicObject> childViewsList = HRBUSyncStrategyService.getChildViewDys(viewId);
        DynamicObject[] childViews = childViewsList.toArray(new DynamicObject[0]);
        // 获取子视图
        if(childViews.length > 0){
            viewIds = Arrays.stream(childViews).map(dy -> dy.getLong("id")).distinct().collect(Collectors.toList());
        }
        return  viewIds;
    }


    public static DynamicObject[] getChildData(List<Long> orgIds, Long viewId){
        QFilter fftreetype;
        // For the HR view, rows are searched across every version view from HRBUValidationService.
        // For any other view, only that view's child views are searched.
        if(HRBUConstants.HR_VIEW_ID.longValue() == viewId.longValue()){
            // 组织的所有版本的所有组织对象
            Set<Long> versionView = HRBUValidationService.getVersionView();
            fftreetype = new QFilter("view.id", QCP.in, versionView);
        }else{
            List<Long> viewIds = getChildViewIds(viewId);
            // 非组织自身 包含其所有子视图
            fftreetype = new QFilter("view.id", QCP.in, viewIds);
        }
        QFilter fforgid = new QFilter(FIELD_ORG_ID, QCP.in, orgIds);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("bos_org_structure");
        // First pass: fetches the selected orgs' own rows, whose longnumber values become prefixes
        // for finding their descendants.
        DynamicObject[] selfOrgs =
                serviceHelper.queryOriginalArray(SELECT_FIELDS, new QFilter[]{fftreetype, fforgid});


        List<String> longNumbers = Lists.newArrayListWithExpectedSize(16);
        Map<String, Long> longNumberToParentId = Maps.newHashMapWithExpectedSize(selfOrgs.length);
        // 使用longNumber过滤查询所有下级数据

        // key：longnumber，value：parent的id
        Set<Long> orgSets = Sets.newHashSetWithExpectedSize(selfOrgs.length);
        for (DynamicObject dy : selfOrgs) {
            // Each longnumber with "%" appended becomes a LIKE prefix pattern. Because the map is
            // keyed by pattern, rows from different views with the same longnumber collapse into
            // one entry, and the last parent seen wins.
            longNumberToParentId.put(dy.getString("longnumber")+"%", dy.getLong("parent.id"));
            orgSets.add(dy.getLong("org.id"));
        }
        // Patterns whose parent org is also selected are dropped, because the ancestor's pattern
        // already covers that subtree. Example: A "1!2" with an unselected parent and B "1!2!3"
        // with parent A leave only "1!2%".
        longNumberToParentId.forEach((key, value) -> {
            if (!orgSets.contains(value)) {
                longNumbers.add(key);
            }
        });

        // Starting from an empty array means the method returns no rows when no patterns remain.
        // Selected orgs themselves come back because each one's longnumber matches its own pattern
        // or an ancestor's.
        DynamicObject[] resultDy = new DynamicObject[0];
        // 按每批2500条分组查询

        for (List<String> longNumberList : Lists.partition(longNumbers, 2500)) {
            // The org.id = 0 filter is the seed that each batch's LIKE conditions are OR-ed onto.
            fforgid = new QFilter(FIELD_ORG_ID, QCP.equals, 0);
            for (String str : longNumberList) {
                fforgid.or(new QFilter("longnumber", QCP.like, str));
            }
            DynamicObject[] dynamicObjects =
                    serviceHelper.queryOriginalArray(SELECT_FIELDS,new QFilter[]{fftreetype, fforgid});
            // Batch results are concatenated in batch order. A row matched in two batches appears
            // twice.
            resultDy = ArrayUtils.addAll(resultDy, dynamicObjects);
        }
        return resultDy;
    }

    public static void saveHRBUExt(ListSelectedRowCollection bosOrgCollection) {
        /* 删除已有的扩展记录后重新保存 */
        if(CollectionUtils.isNotEmpty(bosOrgCollection)) {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_hrbuext");
            DynamicObjectCollection hrbuExts = new DynamicObjectCollection();
            List<Object> orgIds = Lists.newArrayListWithCapacity(bosOrgCollection.size());
            bosOrgCollection.forEach(bos -> {
                DynamicObject hrbuExt = serviceHelper
                        .generateEmptyDynamicObject();
                // Each extension record references the selected row's primary key as its bosorg.
                hrbuExt.set("bosorg", bos.getPrimaryKeyValue());
                orgIds.add(bos.getPrimaryKeyValue());
                hrbuExts.add(hrbuExt);
            });

            // Existing extension records for these orgs are deleted before the new ones are saved,
            // so an org selected once ends up with one fresh record. An empty selection deletes
            // and saves nothing.
            serviceHelper.deleteByFilter(new QFilter[] { new QFilter("bosorg", QCP.in, orgIds) });
            serviceHelper.save(hrbuExts);
        }
    }

    public static List<OrgInfo> getSubOrg(List<Long> orgIdList, Long viewId, Boolean isIncludeChildren, String isFreeze){
        // An empty id list returns an empty list before any query runs.
        if(orgIdList.size() == 0){
            return Lists.newArrayList();
        }
        DynamicObject[] childData;
        // isIncludeChildren is unboxed here. isFreeze only affects the branch without children,
        // because getChildData takes no freeze argument.
        if(isIncludeChildren){
            childData = getChildData(orgIdList, viewId);
        }else{
            childData = getOrgInfoOfAllView(orgIdList, viewId, isFreeze);
        }
        List<OrgInfo> allNodes = transferToOrgInfo(childData);
        LOGGER.info("HRBUExtServiceHelper.getSubOrg(),allNodes size:{}",allNodes.size());
        return allNodes;
    }

    /**
     * 参照视图转换为组织信息
     */
    public static List<OrgInfo> getReferOrgInfo(List<Long> orgIdList, Long viewId,String isFreeze){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("bos_org_structure");

        List<Long> viewIds = getChildViewIds(viewId);
        // Unlike getOrgInfoOfAllView, there is no HR-view branch: only the child views returned by
        // getChildViewIds are searched.
        QFilter fftreetype = new QFilter("view.id", QCP.in, viewIds);

        QFilter fforgid = new QFilter(FIELD_ORG_ID, QCP.in, orgIdList);

        // The freeze filter is always applied here, with whatever value isFreeze holds.
        QFilter isFreezeQFilter = new QFilter("isfreeze", QCP.equals, isFreeze);

        DynamicObject[] childData = serviceHelper.queryOriginalArray(SELECT_FIELDS, new QFilter[]{fftreetype, fforgid,isFreezeQFilter});

        List<OrgInfo> allNodes = transferToOrgInfo(childData);

        LOGGER.info("HRBUExtServiceHelper.getReferOrgInfo(),allNodes:{}",allNodes);
        return allNodes;
    }

    /**
     * Maps structure rows loaded with SELECT_FIELDS into OrgInfo, one per row in input order,
     * including the parent id.
     */
    private static List<OrgInfo> transferToOrgInfo(DynamicObject[] childData) {
        List<OrgInfo> allNodes = Lists.newArrayListWithExpectedSize(16);

        // A null array yields an empty list instead of an exception.
        if(childData == null){
            return new ArrayList<>();
        }

        for(DynamicObject obj : childData){
            OrgInfo orgInfo = new OrgInfo();
            orgInfo.setName(obj.getString("org.name"));
            orgInfo.setNumber(obj.getString("org.number"));
            orgInfo.setOrgId(obj.getLong("org.id"));
            orgInfo.setViewId(obj.getLong("view.id"));
            orgInfo.setViewName(obj.getString("view.name"));
            orgInfo.setLevel(obj.getInt("level"));
            orgInfo.setLongNumber(obj.getString("longnumber"));
            orgInfo.setParentId(obj.getLong("parent.id"));
            orgInfo.setFreeze(obj.getBoolean("isfreeze"));
            allNodes.add(orgInfo);
        }
        return allNodes;
    }

    public static DynamicObject[] getOrgInfoOfAllView(List<Long> orgIdList, Long viewId, String isFreeze) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("bos_org_structure");
        QFilter fftreetype;
        // Chooses views the same way as getChildData: version views for the HR view, child views
        // otherwise.
        if(HRBUConstants.HR_VIEW_ID.longValue() == viewId.longValue()){
            // 组织的所有版本的所有组织对象
            Set<Long> versionView = HRBUValidationService.getVersionView();
            fftreetype = new QFilter("view.id", QCP.in, versionView);
        }else{
            List<Long> viewIds = getChildViewIds(viewId);
            // 非组织自身 包含其所有子视图
            fftreetype = new QFilter("view.id", QCP.in, viewIds);
        }

        QFilter fforgid = new QFilter(FIELD_ORG_ID, QCP.in, orgIdList);

        // When isFreeze is null, no freeze condition is added, so both frozen and unfrozen rows
        // come back.
        if (isFreeze != null) {
            QFilter isFreezeQFilter = new QFilter("isfreeze", QCP.equals, isFreeze);
            return serviceHelper.queryOriginalArray(SELECT_FIELDS, new QFilter[]{fftreetype, fforgid, isFreezeQFilter});
        }
        return serviceHelper.queryOriginalArray(SELECT_FIELDS, new QFilter[]{fftreetype, fforgid});
    }

    /**
     * 根据组织id和视图id，检索不包含子组织
     */
    public static List<OrgInfo> getOrgInfo(List<Long> orgIdList, Long viewId){
        // Queries a single view only and, unlike transferToOrgInfo, does not set parentId on the
        // results.
        List<OrgInfo> allNodes = Lists.newArrayListWithExpectedSize(16);


        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("bos_org_structure");
        QFilter orgFilter = new QFilter("org", QCP.in, orgIdList);
        DynamicObject[] selfOrgs = serviceHelper
                .queryOriginalArray(SELECT_FIELDS, new QFilter[] {new QFilter("view", QCP.equals, viewId), orgFilter});
        for(DynamicObject obj : selfOrgs){
            OrgInfo orgInfo = new OrgInfo();
            orgInfo.setOrgId(obj.getLong("org.id"));
            orgInfo.setName(obj.getString("org.name"));
            orgInfo.setNumber(obj.getString("org.number"));
            orgInfo.setViewId(obj.getLong("view.id"));
            orgInfo.setViewName(obj.getString("view.name"));
            orgInfo.setLevel(obj.getInt("level"));
            orgInfo.setLongNumber(obj.getString("longnumber"));
            orgInfo.setFreeze(obj.getBoolean("isfreeze"));

            allNodes.add(orgInfo);
        }

        return allNodes;
    }

    public static Map<Long, DynamicObject> queryAllChildrenViewRoot(Set<Long> childrenView){
        // Selects root rows (parent 0) that are enabled and not frozen in each of the given views.
        QFilter qFilter = new QFilter(FIELD_VIEW_ID, QCP.in, childrenView);
        qFilter.and("enable","=", true);
        qFilter.and("isfreeze","=",false);
        qFilter.and("parent","=",0L);

        DynamicObject[] dynamicObjects=new HRBaseServiceHelper("bos_org_structure")
                .query("name,number,orgpattern.id,view.number,view.id,org.id", new QFilter[]{qFilter});
        if(dynamicObjects != null && dynamicObjects.length>0){
            // Keys the rows by view id. Collectors.toMap throws IllegalStateException if one view
            // has more than one such root.
            return Arrays.stream(dynamicObjects)
                    .collect(Collectors.toMap(dy -> dy.getLong(FIELD_VIEW_ID), Function.identity()));
        }
        // Returns an empty mutable map when no roots match.
        return new HashMap<>();
    }

    /**
     * Unlike queryAllChildrenViewRoot, there is no freeze condition here, so a frozen enabled root
     * can still be returned.
     */
    public static DynamicObject queryChildrenViewRootByViewId(Object childrenViewId){
        QFilter qFilter = new QFilter(FIELD_VIEW_ID, QCP.equals, childrenViewId);
        qFilter.and("enable","=", true);
        qFilter.and("parent","=",0L);

        DynamicObject dynamicObject=new HRBaseServiceHelper("bos_org_structure")
                .queryOne("name,number,orgpattern.id,view.number,view.id,org.id", new QFilter[]{qFilter});
        if(dynamicObject != null){
            return dynamicObject;
        }
        // When no root matches, an empty DynamicObject is returned instead of null, so callers
        // must check its content, not test for null.
        return new DynamicObject();
    }
}
