/*
 * Checks the validators for capacity dimensions, capacity items and rank schemes. Before each test
 * a nine-dimension tree, one item on A11 and a tdcs app row are saved, and a data permission
 * service is registered under hrcs whose rule a test may set. run wraps the entities, sets the
 * operate key, validates and returns the messages in order, so each expected list pairs messages
 * with the failing entities in the order they were handed in.
 */
package kd.hr.hbss.opplugin.web.validate.capacity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * Dimensions: A(1) > A1(2) > A11(3) > A111(8) > A1111(9); B(4) > B1(5, disabled) > B11(11, disabled);
 * D(10, type 2). An item hangs on A11.
 */
class CapacityValidatorsTest {

    private final Map<Long, DynamicObject> dims = new HashMap<>();

    /** The hrcs data permission service: the data rule of the current test, or none. */
    public static class DataPermissionService {
        /**
         * Static so the registered instance and the test share it; setup resets it to null so a
         * rule never carries over.
         */
        static QFilter rule;

        public QFilter getDataRule(Long userId, String appId, String entityNumber, String permissionItem, Object options) {
            // Only the app id of the tdcs row saved in setup gets the rule.
            return "tdcs-id".equals(appId) ? rule : null;
        }
    }

    private DynamicObject dim(long id, String name, long parentId, String type, String enable) {
        DynamicObject dim = new DynamicObject("hbss_capacitygroup");
        dim.set("id", id);
        // The number is the id padded to two digits, so 8 gives "08" and 11 gives "11".
        dim.set("number", String.format("%02d", id));
        dim.set("name", name);
        dim.set("parentdim", dims.get(parentId));
        dim.set("type", type);
        dim.set("enable", enable);
        dim.set("status", "C");
        new HRBaseServiceHelper("hbss_capacitygroup").save(new DynamicObject[] {dim});
        dims.put(id, dim);
        return dim;
    }

    @BeforeEach
    void handDimensions() {
        EntityStore.clear();
        dim(1L, "A", 0L, "1", "1");
        dim(2L, "A1", 1L, "1", "1");
        dim(3L, "A11", 2L, "1", "1");
        dim(8L, "A111", 3L, "1", "1");
        dim(9L, "A1111", 8L, "1", "1");
        dim(4L, "B", 0L, "1", "1");
        dim(5L, "B1", 4L, "1", "0");
        dim(11L, "B11", 5L, "1", "0");
        dim(10L, "D", 0L, "2", "1");
        DynamicObject item = new DynamicObject("hbss_capacityitem");
        item.set("group", dims.get(3L));
        new HRBaseServiceHelper("hbss_capacityitem").save(new DynamicObject[] {item});
        DynamicObject tdcs = new DynamicObject("bos_devportal_bizapp");
        tdcs.set("id", "tdcs-id");
        tdcs.set("number", "tdcs");
        new HRBaseServiceHelper("bos_devportal_bizapp").save(new DynamicObject[] {tdcs});
        DataPermissionService.rule = null;
        DispatchServiceHelper.register("hrcs", "IHRCSDataPermissionService", new DataPermissionService());
    }

    /** A dimension as the form hands it in: the stored one, or a new one with id 0, with the given parent and type. */
    private DynamicObject edited(long id, long parentId, String type) {
        // An existing dimension starts from copy() of its dims entry, a new one from an empty
        // object with id 0; the name stays the stored one or 新维度.
        DynamicObject dim = id == 0L ? new DynamicObject("hbss_capacitygroup") : dims.get(id).copy();
        dim.set("id", id);
        dim.set("name", id == 0L ? "新维度" : dims.get(id).getString("name"));
        dim.set("parentdim", dims.get(parentId));
        dim.set("type", type);
        return dim;
    }

    private static List<String> run(HRDataBaseValidator validator, String operateKey, DynamicObject... entities) {
        validator.setDataEntities(Arrays.stream(entities).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
        validator.setOperateKey(operateKey);
        validator.validate();
        return validator.getMessages();
    }

    @Test
    void validDimensionsGiveNoMessage() {
        // All pass: a new level-5 dimension under A111, A1 moved with its four-level subtree under
        // B, filling levels 2 to 5, and B's type changed with no item beneath it.
        assertEquals(Collections.emptyList(), run(new CapacityDimValidator(), "save",
                edited(0L, 0L, "1"), edited(0L, 8L, "1"), edited(2L, 4L, "1"), edited(4L, 0L, "2")));
    }

    @Test
    void dimensionParentsThatBreakTheTreeAreRefused() {
        // In order: A1 under itself, A under its descendant A11, a new dimension under the level-5
        // A1111, B under D with another type, and A1 under B1, which would push its four levels to
        // 3 through 6.
        assertEquals(Arrays.asList("不能选择本身作为上级!", "不能选择下级节点作为上级！", "维度最大层级限制5级。",
                "与上级维度描述方式不一致，操作失败。", "维度层级超出5层限制，操作失败。"), run(new CapacityDimValidator(), "submit",
                edited(2L, 2L, "1"), edited(1L, 3L, "1"), edited(0L, 9L, "1"), edited(4L, 10L, "1"), edited(2L, 5L, "1")));
    }

    @Test
    void aRootsTypeCannotChangeWhileItsSubtreeHoldsItems() {
        // The item on A11 blocks A's type change even though it sits two levels down.
        assertEquals(Arrays.asList("A维度或其下级维度已关联能力素质项，操作失败。"),
                run(new CapacityDimValidator(), "save", edited(1L, 0L, "2")));
    }

    @Test
    void enablingUnderADisabledParentNeedsTheParentInTheSameRequest() {
        CapacityDimValidator alone = new CapacityDimValidator();
        // The selected row ids are a JSON array of string ids; with B1 (5) in the same request,
        // enabling B11 under it is allowed.
        alone.getOption().setVariableValue("selectAllCurrPageRowIds", "[\"11\"]");
        CapacityDimValidator withParent = new CapacityDimValidator();
        withParent.getOption().setVariableValue("selectAllCurrPageRowIds", "[\"5\",\"11\"]");

        assertEquals(Arrays.asList("请先启用上级维度B1"), run(alone, "enable", dims.get(11L)));
        assertEquals(Collections.emptyList(), run(withParent, "enable", dims.get(11L)));
    }

    private static DynamicObject item(DynamicObject group) {
        DynamicObject item = new DynamicObject("hbss_capacityitem");
        item.set("group", group);
        return item;
    }

    @Test
    void itemsNeedAnAllowedEnabledDimension() {
        RequestContext.get().setCurrUserId(7L);
        // The rule admits 1, 2, 3 and 5: the item on A11 passes, B is refused by name, and B1 is
        // admitted but disabled.
        DataPermissionService.rule = new QFilter("id", "in", Arrays.asList(1L, 2L, 3L, 5L));

        assertEquals(Arrays.asList("暂无所选维度”B”的操作权限", "所属维度已被禁用"), run(new CapacityItemValidator(), "save",
                item(dims.get(3L)), item(dims.get(4L)), item(dims.get(5L))));
        DataPermissionService.rule = null;
        // With no rule only the disabled check speaks, here under confirmchange.
        assertEquals(Arrays.asList("所属维度已被禁用"), run(new CapacityItemValidator(), "confirmchange", item(dims.get(11L))));
    }

    private static DynamicObject scheme(String... codeNames) {
        DynamicObject scheme = new DynamicObject("hbss_capacityrankscheme");
        DynamicObjectCollection entries = scheme.getDynamicObjectCollection("entryentity");
        // Arguments alternate code and name, one grade per pair.
        for (int i = 0; i < codeNames.length; i += 2) {
            DynamicObject entry = new DynamicObject();
            entry.set("entrynumber", codeNames[i]);
            entry.set("entryname", codeNames[i + 1]);
            entries.add(entry);
        }
        return scheme;
    }

    @Test
    void rankSchemesNeedOneToAHundredGradesWithUniqueCodesAndNames() {
        // 101 grades, one past the limit of 100.
        String[] manyGrades = new String[202];
        for (int i = 0; i < 101; i++) {
            manyGrades[2 * i] = "G" + i;
            manyGrades[2 * i + 1] = "等级" + i;
        }

        // Each scheme yields at most one message here: the empty one and the one with 101 grades.
        assertEquals(Arrays.asList("请添加等级信息", "已超过最大行数"),
                run(new CapacityRankSchemeSaveValidator(), "save", scheme(), scheme(manyGrades)));
        // Codes and names are unique within each scheme: the second scheme may reuse the first one's.
        assertEquals(Arrays.asList("等级编码\" L1\"已存在,请重新输入", "等级名称\"一级 \"已存在,请重新输入",
                "等级编码\"L2\"已存在,请重新输入", "等级名称\"二级\"已存在,请重新输入"),
                run(new CapacityRankSchemeSaveValidator(), "save", scheme("L1", "一级", " L1", "一级 "),
                        scheme("L1", "一级", "L2", "二级"), scheme("L2", "二级", "L2", "二级")));
    }
}
