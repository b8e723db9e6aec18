package kd.hr.hbss.example;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.bussiness.service.hrbu.HROrgFreezeChecker;
import kd.hr.hbss.opplugin.web.validate.capacity.CapacityDimValidator;

/**
 * Plays the host: hands a small org tree and a small capacity dimension tree to the stand-in store,
 * then runs a capacity dimension save and an org freeze as the host would.
 */
public class HostExample {

    /** The hrcs app's strategy service: here no business type has a management relation strategy. */
    public static class StrategyService {
        /**
         * Ignores the org types it is given and always returns an empty map.
         */
        public Map<Long, Set<Long>> judgeStrategyExist4HrBu(Map<Long, Set<Long>> orgTypes) {
            return new HashMap<>();
        }
    }

    /**
     * Arguments come as field name, value pairs. A name that is not a String throws
     * ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject row = new DynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        new HRBaseServiceHelper(entity).save(new DynamicObject[] {row});
        return row;
    }

    public static void main(String[] args) {
        // The org tree: HR view 11 and its sub-function view 21, both version views; org 101 under 100.
        DynamicObject hrView = save("hbss_hrbuca", "id", 11L, "number", "hrview", "name", "HR管理组织", "enable", "1", "status", "C");
        DynamicObject subView = save("hbss_hrbuca", "id", 21L, "number", "hrod", "name", "组织发展", "parent", 11L, "enable", "1", "status", "C");
        // Its number is the two view ids, 11 and 21, joined by a comma.
        save("hbss_hrbucafunc", "id", 618L, "number", "11,21");
        DynamicObject group = save("bos_org", "id", 100L, "name", "集团", "number", "G100");
        DynamicObject department = save("bos_org", "id", 101L, "name", "研发部", "number", "G101");
        // Each org gets a structure row in both views, so the printout at the end lists four rows,
        // two per view.
        for (DynamicObject view : new DynamicObject[] {hrView, subView}) {
            save("bos_org_structure", "org", group, "view", view, "longnumber", "G100", "level", 1, "enable", "1", "isfreeze", false);
            save("bos_org_structure", "org", department, "view", view, "parent", group, "longnumber", "G100!G101", "level", 2,
                    "enable", "1", "isfreeze", false);
        }
        DispatchServiceHelper.register("hrcs", "IHRCSStrategyService", new StrategyService());

        // The capacity dimensions: A (type 1) > A1.
        DynamicObject dimA = save("hbss_capacitygroup", "id", 1L, "number", "01", "name", "A", "type", "1", "enable", "1", "status", "C");
        save("hbss_capacitygroup", "id", 2L, "number", "0101", "name", "A1", "parentdim", dimA, "type", "1", "enable", "1", "status", "C");

        // A save of a good new dimension under A1 and a bad one, A as its own parent.
        DynamicObject good = new DynamicObject("hbss_capacitygroup");
        // Id 0 marks a dimension not yet stored, as the form hands in a new one.
        good.set("id", 0L);
        good.set("name", "A11");
        good.set("type", "1");
        good.set("parentdim", new HRBaseServiceHelper("hbss_capacitygroup").queryOne(2L));
        // Row 1 is read back and given dimA, which has the same id 1, as its parent: the
        // own-parent case.
        DynamicObject bad = new HRBaseServiceHelper("hbss_capacitygroup").queryOne(1L);
        bad.set("parentdim", dimA);
        CapacityDimValidator validator = new CapacityDimValidator();
        validator.setDataEntities(new ExtendedDataEntity[] {new ExtendedDataEntity(good), new ExtendedDataEntity(bad)});
        validator.setOperateKey("save");
        validator.validate();
        System.out.println("CapacityDimValidator messages: " + validator.getMessages());

        // A freeze of org 101 in the HR view.
        Map<Long, Map<Long, Set<String>>> tips = new HROrgFreezeChecker().validate(11L, Collections.singletonList(101L),
                Collections.singletonMap("orgChangeRecordId", 1L));
        System.out.println("HROrgFreezeChecker tips: " + tips);
        // A null filter reads every structure row, ordered by id. "org.name" reads through the org
        // reference of each row.
        for (DynamicObject row : new HRBaseServiceHelper("bos_org_structure").query("org,view,isfreeze", null, "id")) {
            System.out.println("duty of " + row.getString("org.name") + " in view " + row.getString("view.name")
                    + (row.getBoolean("isfreeze") ? ": frozen" : ": not frozen"));
        }
    }
}
