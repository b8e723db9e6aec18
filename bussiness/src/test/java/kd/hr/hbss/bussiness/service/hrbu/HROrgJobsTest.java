/*
 * Tests the HR org jobs (duty removal, freeze and unfreeze checks, sync between views, extension
 * rows, and view and structure lookups) on a tree of group 100 with child 101, laid out in views
 * 11 and 21 before each test. Outside services are registered with DispatchServiceHelper under the
 * app and name the code asks for: a strategy service that reports which business types have a
 * relation strategy, a cloud service that answers HRMP, and per-test org checkers listed in
 * bos_org_checkerregister. Each test adds its own rows or services, acts, then reads the structure
 * rows to see what was deleted, frozen or left alone.
 */
package kd.hr.hbss.bussiness.service.hrbu;

import static kd.hr.hbss.bussiness.StoreRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.OrgProp;
import kd.bos.exception.KDBizException;
import kd.bos.org.model.OrgParam;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;

/**
 * The HR org structure jobs on a small org tree: HR view 11 and its sub-function view 21 are the
 * version views; view 31 is a sub-function view that is not.
 */
class HROrgJobsTest {

    /**
     * Gives each test a new user id, so a cache entry put under one test's user is not read under
     * the next test's user.
     */
    private static final AtomicLong USER = new AtomicLong(1000L);

    /** Business type ids that have a management relation strategy, as the hrcs app answers. */
    private final Set<Long> typesWithStrategy = new HashSet<>();
    /**
     * Views keyed by id as a string, and orgs by id; view() and the org setup fill them so
     * structure rows can point at the saved objects.
     */
    private final Map<String, DynamicObject> views = new HashMap<>();
    private final Map<Long, DynamicObject> orgs = new HashMap<>();

    /**
     * Answers, for each org, the subset of its requested business types found in
     * typesWithStrategy, an org with none mapping to an empty set; the class is not static because
     * it reads this test instance's set.
     */
    public class StrategyService {
        public Map<Long, Set<Long>> judgeStrategyExist4HrBu(Map<Long, Set<Long>> orgTypes) {
            Map<Long, Set<Long>> result = new HashMap<>();
            orgTypes.forEach((org, types) -> result.put(org,
                    types.stream().filter(typesWithStrategy::contains).collect(Collectors.toSet())));
            return result;
        }
    }

    public static class BizCloudService {
        /**
         * Gives an HRMP cloud whatever app id it is asked about.
         */
        public DynamicObject getBizCloudByAppID(String appId) {
            DynamicObject cloud = new DynamicObject("bos_devportal_bizcloud");
            cloud.set("number", "HRMP");
            return cloud;
        }
    }

    /** Another app's org checker: refuses every org it is asked about, with the given message. */
    public static class RefusingChecker {
        private final String message;

        RefusingChecker(String message) {
            this.message = message;
        }

        public Map<Long, Map<Long, Set<String>>> validate(long viewId, List<Long> orgIds, Map<String, Object> params) {
            // Puts the one message under the asked view for each org in the list, so an empty list
            // gives an empty map.
            Map<Long, Map<Long, Set<String>>> result = new HashMap<>();
            orgIds.forEach(orgId -> result.put(orgId, Collections.singletonMap(viewId, Collections.singleton(message))));
            return result;
        }
    }

    /** An org checker that answers only for the HR view, whichever view it is asked about. */
    private static RefusingChecker hrViewChecker(String message) {
        // Passing view 11 to the parent keys the messages under view 11 even when view 21 was
        // asked; the tests use this to show that such messages are not reported for view 21.
        return new RefusingChecker(message) {
            @Override
            public Map<Long, Map<Long, Set<String>>> validate(long viewId, List<Long> orgIds, Map<String, Object> params) {
                return super.validate(11L, orgIds, params);
            }
        };
    }

    /**
     * Saves an enabled view with status C and sync strategy 0 under the given parent, and records
     * it by id.
     */
    private DynamicObject view(long id, String number, long parent, String name) {
        DynamicObject view = row("hbss_hrbuca", "id", id, "number", number, "name", name, "parent", parent,
                "enable", "1", "status", "C", "syncstrategy", "0");
        views.put(String.valueOf(id), view);
        return view;
    }

    /**
     * Saves the org's row in a view; parent id 0 means no parent, and the level is the count of
     * !-separated parts, e.g. G100!G101 gives level 2.
     */
    private void structure(long orgId, long viewId, long parentId, String longNumber, boolean frozen) {
        row("bos_org_structure", "org", orgs.get(orgId), "view", views.get(String.valueOf(viewId)),
                "parent", parentId == 0L ? null : orgs.get(parentId), "longnumber", longNumber,
                "level", longNumber.split("!").length, "enable", "1", "isfreeze", frozen);
    }

    /**
     * Reads the stored structure row, changes one field and saves it back; the row must already
     * exist.
     */
    private void setStructure(long orgId, long viewId, String field, Object value) {
        DynamicObject row = structureRow(orgId, viewId);
        row.set(field, value);
        new HRBaseServiceHelper("bos_org_structure").save(new DynamicObject[] {row});
    }

    /**
     * Null when the org has no row in that view, which is how the tests see a deleted duty.
     */
    private DynamicObject structureRow(long orgId, long viewId) {
        return new HRBaseServiceHelper("bos_org_structure").queryOne(new QFilter[] {
                new QFilter("org", "=", orgId), new QFilter("view", "=", viewId)});
    }

    @BeforeEach
    void handOrgTree() {
        // The store is cleared, the user switched and the default services registered before the
        // tree is built, because view(), structure() and row() save into the store.
        EntityStore.clear();
        RequestContext.get().setCurrUserId(USER.incrementAndGet());
        DispatchServiceHelper.register("hrcs", "IHRCSStrategyService", new StrategyService());
        DispatchServiceHelper.register("bos", "BizCloudService", new BizCloudService());
        // View 11 has no parent; 21 and 31 hang under it.
        view(11L, "hrview", 0L, "HR管理组织");
        view(21L, "hrod", 11L, "组织发展");
        view(31L, "hrpa", 11L, "人事管理");
        // This record names views 11 and 21; view 31 is not in it, and its tag is the one hidden
        // in the last test.
        row("hbss_hrbucafunc", "id", 618L, "number", "11,21");
        orgs.put(100L, row("bos_org", "id", 100L, "name", "集团", "number", "G100"));
        orgs.put(101L, row("bos_org", "id", 101L, "name", "研发部", "number", "G101"));
        // Both orgs get the same place in views 11 and 21; view 31 has no structure rows at all.
        for (long viewId : new long[] {11L, 21L}) {
            structure(100L, viewId, 0L, "G100", false);
            structure(101L, viewId, 100L, "G100!G101", false);
        }
    }

    /**
     * Saves an enabled checker row for a view and operation under an app numbered hrod, and
     * registers the service under that name; the stored service name has a trailing space that the
     * registered name lacks.
     */
    private void registerChecker(String number, long viewId, String operation, String serviceName, Object service) {
        DynamicObject app = new DynamicObject("bos_devportal_bizapp");
        app.set("id", "app_" + serviceName);
        app.set("number", "hrod");
        row("bos_org_checkerregister", "number", number, "view", views.get(String.valueOf(viewId)), "operation", operation,
                "app", app, "servicename", serviceName + " ", "enable", "1");
        DispatchServiceHelper.register("hrod", serviceName, service);
    }

    @Test
    void dutyRemovalDeletesTheSubViewDutiesWhenNothingRefersToTheOrg() {
        // This checker answers only for view 11, so nothing refuses removing 101 from view 21.
        registerChecker("hrodDelChecker", 21L, "deleteduty", "HrodDutyChecker", hrViewChecker("只涉及HR管理组织"));

        String result = new OrgBizChecker().checkBizClear(101L);

        // An empty string means the removal went ahead: 101's row in view 21 is deleted while its
        // HR view row stays.
        assertEquals("", result);
        assertNull(structureRow(101L, 21L));
        assertTrue(structureRow(101L, 11L) != null);
    }

    @Test
    void dutyRemovalIsRefusedByAStrategyOrAnotherAppsCheckerAndDeletesNothing() {
        // Business type 501 controls view 21 and has a strategy, and another app's checker refuses
        // every org.
        row("hbss_bussinessfield", "id", 501L, "controlfuntype", views.get("21"), "name", "薪酬");
        typesWithStrategy.add(501L);
        registerChecker("hrodDelChecker", 21L, "deleteduty", "HrodDutyChecker", new RefusingChecker("有在职人员"));

        String result = new OrgBizChecker().checkBizClear(101L);

        // Both refusals come back together in one result, and no row is deleted.
        assertTrue(result.contains("组织“研发部”已被业务类型“薪酬”设置了管理关系策略，不允许移除"), result);
        assertTrue(result.contains("有在职人员"), result);
        assertTrue(structureRow(101L, 21L) != null);
    }

    @Test
    void dutyRemovalSeesABillReferenceHeldOnlyInTheSecondOrgField() {
        // Sets up a deployed HR cloud app hrpa with a bill whose table has two org columns:
        // adminorg, for view 21, holds an unrelated id 999, and hrorg, for view 11, holds org 101.
        row("hbss_cloud", "cloud", row("bos_devportal_bizcloud", "id", "cloud1", "number", "HRMP"));
        row("bos_devportal_bizapp", "id", "app1", "number", "hrpa", "bizcloud", "cloud1", "deploystatus", "2");
        row("bos_devp_formmeta", "number", "hrpa_bill", "bizappid", "app1", "istemplate", "0", "modeltype", "BillFormModel");
        row("bos_objecttyperef", "objecttypeid", "hrpa_bill", "fieldname", "fadminorgid", "frefobjecttypeid", "bos_org", "tablename", "t_hrpa_bill");
        row("bos_objecttyperef", "objecttypeid", "hrpa_bill", "fieldname", "fhrorgid", "frefobjecttypeid", "bos_org", "tablename", "t_hrpa_bill");
        EntityMetadataCache.putDataEntityType(new MainEntityType("hrpa_bill", "t_hrpa_bill",
                new OrgProp("adminorg", "fadminorgid", "21"), new OrgProp("hrorg", "fhrorgid", "11")));
        row("hrpa_bill", "adminorg", 999L, "hrorg", orgs.get(101L));

        String result = new OrgBizChecker().checkBizClear(101L);

        // The reference through the second field alone is enough to refuse the removal.
        assertTrue(result.contains("组织“研发部”已被业务数据引用，不允许移除"), result);
        assertTrue(structureRow(101L, 21L) != null);
    }

    @Test
    void dutyRemovalReportsAFailingCheckAndDeletesNothing() {
        // A plain Object under the strategy name cannot answer the strategy call, so the check
        // fails; the failure comes back as a message with this prefix, not as an exception.
        DispatchServiceHelper.register("hrcs", "IHRCSStrategyService", new Object());

        String result = new OrgBizChecker().checkBizClear(101L);

        assertTrue(result.startsWith("职能移除校验报错，错误原因："), result);
        assertTrue(structureRow(101L, 21L) != null);
    }

    @Test
    void dutyRemovalIsSkippedForAnOrgInTheUsersRunningValidationTask() {
        // Org 101 is listed in the current user's running validation task, so the check returns
        // null and leaves the duty.
        HRAppCache.get("hbss").put("HROrgValidateTask" + RequestContext.get().getCurrUserId(), Arrays.asList(101L));

        assertNull(new OrgBizChecker().checkBizClear(101L));
        assertTrue(structureRow(101L, 21L) != null);
    }

    @Test
    void freezeCheckerFreezesTheSubFunctionDutiesThatNoStrategyRefersTo() {
        // Org 102 is added in views 11 and 21 beside 101, and type 501 controls view 21.
        row("hbss_bussinessfield", "id", 501L, "controlfuntype", views.get("21"), "name", "薪酬");
        orgs.put(102L, row("bos_org", "id", 102L, "name", "财务部", "number", "G102"));
        structure(102L, 11L, 100L, "G100!G102", false);
        structure(102L, 21L, 100L, "G100!G102", false);
        // The change record id; without it the checker fails, as the next test shows.
        Map<String, Object> params = Collections.singletonMap("orgChangeRecordId", 9L);
        // The strategy of type 501 holds for org 101 alone.
        DispatchServiceHelper.register("hrcs", "IHRCSStrategyService", new StrategyService() {
            @Override
            public Map<Long, Set<Long>> judgeStrategyExist4HrBu(Map<Long, Set<Long>> orgTypes) {
                return Collections.singletonMap(101L, Collections.singleton(501L));
            }
        });

        // 101 is refused with the strategy message under view 11 and stays unfrozen; 102 has no
        // entry, and only its view 21 row is frozen while its view 11 row is not.
        Map<Long, Map<Long, Set<String>>> result = new HROrgFreezeChecker().validate(11L, Arrays.asList(101L, 102L), params);

        assertEquals(Collections.singleton("已被业务类型“薪酬”设置了管理关系策略，不允许封存"), result.get(101L).get(11L));
        assertFalse(result.containsKey(102L));
        assertFalse(structureRow(101L, 21L).getBoolean("isfreeze"));
        assertTrue(structureRow(102L, 21L).getBoolean("isfreeze"));
        assertFalse(structureRow(102L, 11L).getBoolean("isfreeze"));
    }

    @Test
    void freezeCheckerReportsAMissingChangeRecordAgainstTheFirstOrg() {
        // With an empty params map the error is reported under the first org and view 11, and
        // nothing is frozen.
        Map<Long, Map<Long, Set<String>>> result = new HROrgFreezeChecker().validate(11L, Arrays.asList(101L), new HashMap<>());

        assertTrue(result.get(101L).get(11L).iterator().next().startsWith("职能封存报错，错误原因："));
        assertFalse(structureRow(101L, 21L).getBoolean("isfreeze"));
    }

    @Test
    void orgFreezeValidateTipsTheAlreadyFrozenAndFreezesTheRest() {
        // 101 is already frozen in view 21 before the call.
        setStructure(101L, 21L, "isfreeze", true);

        Map<Long, List<String>> result = HRBUValidationService.orgFreezeValidate(Arrays.asList(100L, 101L), 21L);

        // Only 101 gets a tip; 100 is frozen in view 21 but not in view 11.
        assertEquals(Collections.singletonMap(101L, Arrays.asList("研发部：组织已为封存状态")), result);
        assertTrue(structureRow(100L, 21L).getBoolean("isfreeze"));
        assertFalse(structureRow(100L, 11L).getBoolean("isfreeze"));
    }

    @Test
    void unfreezeCheckerMergesTheOtherUnfreezeCheckersMessagesPerOrg() {
        setStructure(101L, 21L, "isfreeze", true);
        // Three unfreeze checkers on view 21: one refusing, one registered under the number
        // HROrgUnfreezeChecker whose message must not appear, and one that answers only for view
        // 11.
        registerChecker("hrodUnfreezeChecker", 21L, "bizunfreeze", "HrodUnfreezeChecker", new RefusingChecker("存在未结束的调动"));
        registerChecker("HROrgUnfreezeChecker", 21L, "bizunfreeze", "HROrgUnfreezeChecker", new RefusingChecker("不应调用"));
        registerChecker("hrodUnfreezeChecker2", 21L, "bizunfreeze", "HrodHrViewChecker", hrViewChecker("只涉及HR管理组织"));

        Map<Long, Map<Long, Set<String>>> result = new HROrgUnfreezeChecker().validate(11L, Arrays.asList(101L), new HashMap<>());

        // The sync strategy message comes first, then the refusing checker's message prefixed with
        // view 21's name in brackets; the other two checkers add nothing.
        assertEquals(Arrays.asList("同步策略“与HR管理组织保持一致”的HR子职能类型解封失败，不允许解封HR组织。", "【组织发展】存在未结束的调动"),
                result.get(101L).get(11L).stream().collect(Collectors.toList()));
    }

    @Test
    void orgUnFreezeValidateRefusesOrgsWhoseHrDutyIsFrozenAndUnfreezesTheRest() {
        // 100 is frozen in both views, 101 only in view 21.
        for (long[] orgView : new long[][] {{100L, 11L}, {100L, 21L}, {101L, 21L}}) {
            setStructure(orgView[0], orgView[1], "isfreeze", true);
        }

        Map<Long, List<String>> result = HRBUValidationService.orgUnFreezeValidate(Arrays.asList(100L, 101L), 21L);

        // 100 is refused because its HR view duty is frozen and stays frozen in view 21; 101 is
        // unfrozen.
        assertEquals(Collections.singletonMap(100L, Arrays.asList("集团：当前组织的“HR管理组织”职能已封存，不允许解封。")), result);
        assertTrue(structureRow(100L, 21L).getBoolean("isfreeze"));
        assertFalse(structureRow(101L, 21L).getBoolean("isfreeze"));
    }

    /**
     * Renders each view 21 param as id:operation:parent and sorts them, so the sync results
     * compare as plain string lists; params for other views are dropped.
     */
    private static List<String> ops(List<OrgParam> params) {
        return params.stream().filter(param -> "21".equals(param.getDuty()))
                .map(param -> param.getId() + ":" + param.getOperationType() + ":" + param.getMultiViewMap().get("21").getParent())
                .sorted().collect(Collectors.toList());
    }

    @Test
    void syncComparesEveryChildViewWithTheNewView() {
        // View 41 is the new view to compare against; 103 has a row only in view 21.
        view(41L, "newview", 0L, "新视图");
        orgs.put(102L, row("bos_org", "id", 102L, "name", "财务部", "number", "G102"));
        orgs.put(103L, row("bos_org", "id", 103L, "name", "行政部", "number", "G103"));
        structure(103L, 21L, 100L, "G100!G103", false);
        // In the new view: 100 is no longer frozen; 101 moves under 102 and is frozen; 102 is new,
        // disabled and frozen; 103 is gone.
        structure(100L, 41L, 0L, "G100", false);
        structure(102L, 41L, 100L, "G100!G102", true);
        structure(101L, 41L, 102L, "G100!G102!G101", true);
        // 102 is disabled in view 41, and 100 is frozen in view 21 while unfrozen in view 41.
        setStructure(102L, 41L, "enable", "0");
        setStructure(100L, 21L, "isfreeze", true);

        Map<String, List<OrgParam>> result = HRBUSyncStrategyService.syncValidate(11L, 41L);

        // The result sorts params into lists: all holds 101's move under 102 and 102's add and
        // disable, freeze the new frozen org 102, freeze2 the org 103 gone from view 41, freeze3
        // the moved frozen org 101, and unfreeze org 100 with parent 0.
        assertEquals(Arrays.asList("101:update:102", "102:addDuty:100", "102:disableDuty:100"), ops(result.get("all")));
        assertEquals(Arrays.asList("102:freeze:100"), ops(result.get("freeze")));
        assertEquals(Arrays.asList("103:freeze:100"), ops(result.get("freeze2")));
        assertEquals(Arrays.asList("101:freeze:102"), ops(result.get("freeze3")));
        assertEquals(Arrays.asList("100:unfreeze:0"), ops(result.get("unfreeze")));

        // Interrupted while it waits for the comparisons, it fails and keeps the interrupt.
        Thread.currentThread().interrupt();
        // Thread.interrupted both reads and clears the flag, so the thread is not left interrupted
        // for later tests.
        assertThrows(KDBizException.class, () -> HRBUSyncStrategyService.syncValidate(11L, 41L));
        assertTrue(Thread.interrupted());
    }

    @Test
    void extensionRowsAreSavedOncePerOrgAndFoundAgain() {
        ListSelectedRowCollection selected = new ListSelectedRowCollection();
        selected.add(new ListSelectedRow(101L));
        HRBUExtServiceHelper.saveHRBUExt(selected);
        // Saving the same selection twice still leaves one hbss_hrbuext row, as checked below.
        HRBUExtServiceHelper.saveHRBUExt(selected);
        // Sets org 101's fcomment; the zh_CN description expected at the end is this value.
        orgs.get(101L).set("fcomment", "研发");
        DynamicObject viewStructure = structureRow(101L, 11L);

        // Org 102 has no row in view 11, so it gets no view extension.
        orgs.put(102L, row("bos_org", "id", 102L, "name", "财务部", "number", "G102"));
        selected.add(new ListSelectedRow(102L));
        // Only 101 gets a view extension, carrying the given view number newview.
        DynamicObject[] viewExts = HRBUExtServiceHelper.setBosViewDys(selected, "newview", 11L, null);
        HRBUExtServiceHelper.updateHRBUExtView(viewExts);

        assertEquals(1, new HRBaseServiceHelper("hbss_hrbuext").query(null).length);
        assertEquals(1, viewExts.length);
        assertEquals(101L, HRBUExtServiceHelper.getHrbuExtByQueryListId(101L).getLong("bosorg"));
        // The parent 100 is not selected, so the view root (org 100) becomes the parent.
        assertEquals(100L, viewExts[0].getLong("parentorg"));
        assertEquals("newview", viewExts[0].getString("viewnumber"));
        assertEquals("研发", HRBUExtServiceHelper.getHrBuViewExtByQueryListId(viewStructure.getPkValue())
                .getLocaleString("description").get("zh_CN"));
    }

    @Test
    void viewLookupsReadTheViewSchemasAndTheHrViews() {
        // Adds view schema 21 numbered hrod, and switches view 31 to sync strategy 1 and saves it.
        row("bos_org_viewschema", "id", 21L, "number", "hrod");
        views.get("31").set("syncstrategy", "1");
        new HRBaseServiceHelper("hbss_hrbuca").save(new DynamicObject[] {views.get("31")});

        assertEquals("hrod", HRBUExtServiceHelper.getViewNumberById(21L));
        // An unknown id gives an empty number and an unknown number gives 0, not null.
        assertEquals("", HRBUExtServiceHelper.getViewNumberById(99L));
        assertEquals(21L, HRBUExtServiceHelper.getViewIdByNumberId("hrod"));
        assertEquals(0L, HRBUExtServiceHelper.getViewIdByNumberId("none"));
        assertEquals(11L, HRBUExtServiceHelper.getHrBuCaDyById(21L).getLong("parent"));
        // The sync control views come back as 11 and 21, and the child views of 11 as 21 and 31.
        assertEquals(Arrays.asList(11L, 21L), HRBUExtServiceHelper.getSyncViewControlFuncIds().stream().sorted().collect(Collectors.toList()));
        assertEquals(Arrays.asList(21L, 31L), Arrays.stream(HRBUExtServiceHelper.getBosChildViewDyByFinalParentViewId(11L))
                .map(dy -> dy.getLong("id")).sorted().collect(Collectors.toList()));
    }

    @Test
    void structureLookupsFindOrgsRootsAndHrFlags() {
        // Saves org 101 again with HR flags fishr 1 and fishrpa 0, which setModelValue copies into
        // the model.
        row("bos_org", "id", 101L, "name", "研发部", "number", "G101", "fishr", "1", "fishrpa", "0");
        DataModel model = new DataModel(new DynamicObject("hbss_hrbu"), new HashMap<>());
        setStructure(100L, 21L, "isfreeze", true);

        HRBUExtServiceHelper.setModelValue(model, HRBUExtServiceHelper.getBosOrgById(101L));
        // Keys are the view number, then !, then the org id.
        Map<String, DynamicObject> byViewAndOrg = HRBUExtServiceHelper.getBosOrgStructByBosOrg(Arrays.asList("hrod"), Arrays.asList(100L, 101L));
        List<Object> structureIds = Arrays.asList(structureRow(101L, 21L).getPkValue(), structureRow(100L, 11L).getPkValue());

        assertEquals("1", model.getDataEntity().getString("fishr"));
        assertEquals("0", model.getDataEntity().getString("fishrpa"));
        assertEquals(new HashSet<>(Arrays.asList("hrod!100", "hrod!101")), byViewAndOrg.keySet());
        // Structure row ids map back to their org ids in the given order.
        assertEquals(Arrays.asList(100L, 101L), HRBUExtServiceHelper.transferOrgStructId2OrgId(structureIds));
        // Of views 11 and 21, only 11 is a key of the root map.
        assertEquals(Collections.singleton(11L), HRBUExtServiceHelper.queryAllChildrenViewRoot(new HashSet<>(Arrays.asList(11L, 21L))).keySet());
        // Org 100 is the root of view 21, read both as a structure row and as a tree node.
        assertEquals(100L, HRBUExtServiceHelper.queryChildrenViewRootByViewId(21L).getLong("org.id"));
        assertEquals("100", HRBUExtServiceHelper.getRootOrgByViewId(21L).getId());
    }

    @Test
    void hiddenTagsAreTheTagsOfTheViewsThatAreNotVersionViews() {
        // Only view 31's tag hrpa is hidden, the view not named in the hbss_hrbucafunc record.
        assertEquals(Arrays.asList("hrpa"), Arrays.asList(HRBUValidationService.getHideTag()));
    }
}
