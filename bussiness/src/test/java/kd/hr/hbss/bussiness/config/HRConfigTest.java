/*
 * Tests the HR parameter config helpers against metadata tables written with SQL and entity rows
 * saved before each test. It checks the config tree and the entity lists, which the licence check
 * leaves empty, the lookup of apps and extension entities, and how an entity's base data
 * parameters are chosen from its own config, a whitelist row, a referred base data and a system
 * parameter.
 */
package kd.hr.hbss.bussiness.config;

import static kd.hr.hbss.bussiness.StoreRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.orm.EntityStore;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * The metadata: cloud c1 (HR, number HRMP) with app a1 that holds entity hbss_e1, its extension app a2
 * that holds hbss_e2, app a3 with no entity and app a4 that is not deployed.
 */
class HRConfigTest {

    /**
     * Every statement in this test goes through here, on the metadata route.
     */
    private static void sql(String sql, Object... params) {
        DB.execute(DBRoute.meta, sql, params);
    }

    /**
     * Inserts an app of cloud c1 with the given master (null for a master app) and deploy status;
     * with an entity number it also inserts a form design and links it to the app, the form id
     * being f_ plus the number.
     */
    private static void app(String id, String masterId, String deployStatus, String entityNumber) {
        sql("insert into t_meta_bizapp values (?, ?, 'c1', ?, '1')", id, masterId, deployStatus);
        if (entityNumber != null) {
            sql("insert into t_meta_entitydesign values (?, ?, ?, 'BillFormModel', '0')", "f_" + entityNumber, entityNumber, "x");
            sql("insert into t_meta_bizunitrelform values (?, ?)", "f_" + entityNumber, id);
        }
    }

    @BeforeEach
    void handMetadata() {
        EntityStore.clear();
        // The tables are emptied before the inserts so each test sees only the metadata set up
        // here.
        for (String table : new String[] {"t_meta_bizcloud", "t_meta_bizcloud_l", "t_meta_bizapp", "t_meta_entitydesign",
                "t_meta_bizunitrelform", "t_meta_mainentityinfo"}) {
            sql("delete from " + table);
        }
        sql("insert into t_meta_bizcloud values ('c1', 'HRMP', '1', 1)");
        sql("insert into t_meta_bizcloud_l values ('c1', 'zh_CN', '人力云')");
        app("a1", null, "2", "hbss_e1");
        app("a2", "a1", "2", "hbss_e2");
        app("a3", null, "2", null);
        // a4 gets deploy status 1, while the other three apps get 2.
        app("a4", null, "1", "hbss_e4");
        DynamicObject cloud = new DynamicObject("bos_devportal_bizcloud");
        cloud.set("id", "c1");
        cloud.set("number", "HRMP");
        // The hbss_cloud row points at the HRMP cloud, and a1 is also saved as a devportal app
        // with number hbss and a Chinese name.
        row("hbss_cloud", "cloud", cloud);
        LocaleString name = new LocaleString();
        name.put("zh_CN", "基础服务");
        row("bos_devportal_bizapp", "id", "a1", "number", "hbss", "name", name, "sequence", 1);
    }

    @Test
    void theLicenceBlacklistLeavesTheConfigTreeWithTheRootAlone() {
        TreeView treeView = new TreeView();
        HRParamConfigTreeServiceHelper helper = new HRParamConfigTreeServiceHelper(treeView);

        helper.reBuildWholeTree();
        // Expanding the cloud node after the rebuild still adds nothing: the tree keeps only the
        // root, with id 1010, text 全部 and no children.
        helper.handleExpandNodeClick("1_split_c1");

        assertEquals(1, treeView.getNodes().size());
        TreeNode root = treeView.getNodes().get(0);
        assertEquals("1010", root.getId());
        assertEquals("全部", root.getText());
        assertNull(root.getChildren());
    }

    @Test
    void appsWithEntitiesAreFoundUnderTheirMasterAndExtensionsByInheritPath() {
        // Two extension designs are added whose inherit paths differ; only hbss_ext is expected
        // from getAllExtHrmpEntNums, so only the longer path matches.
        sql("insert into t_meta_entitydesign values ('f_ext', 'hbss_ext', '1942c188000065ac,2+QE4JA9QV27,abc', 'BillFormModel', '0')");
        sql("insert into t_meta_entitydesign values ('f_other', 'hbss_other', '1942c188000065ac,2+QE4', 'BillFormModel', '0')");

        // Of the four apps only a1 is returned: a3 has no entity, a4 has deploy status 1, and a2,
        // though it holds hbss_e2, has a1 as master and comes back instead as a1's extension.
        assertEquals(Arrays.asList("a1"), HRConfigServiceHelper.findBizappExistsEntity("c1"));
        assertEquals(Arrays.asList("a2"), HRConfigServiceHelper.getAllExtAppId("a1"));
        assertEquals(Arrays.asList("hbss_ext"), HRConfigServiceHelper.getAllExtHrmpEntNums());
    }

    @Test
    void theLicenceBlacklistLeavesEveryEntityOutOfTheEntityLists() {
        // Even a1, whose hbss_e1 design exists, gives an empty list, as does the whole cloud.
        List<String> byApp = HRConfigServiceHelper.getEntityNumByAppId("a1");
        List<String> byCloud = HRConfigServiceHelper.getEntityNumByCloudId("c1");

        assertEquals(Collections.emptyList(), byApp);
        assertEquals(Collections.emptyList(), byCloud);
    }

    /**
     * Builds the expected parameter map with all three keys present.
     */
    private static Map<String, Object> params(Object auditcheck, Object changecheck, Object enablestatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("auditcheck", auditcheck);
        params.put("changecheck", changecheck);
        params.put("enablestatus", enablestatus);
        return params;
    }

    @Test
    void baseDataParametersComeFromTheEntityConfig() {
        // An entity's own config row gives its three values; an entity without one gives an empty
        // map, not null.
        row("hbss_parameterconfig", "basedatafield", "hbss_e1", "auditcheck", true, "changecheck", false, "enablestatus", "2");

        assertEquals(params(true, false, "2"), HRConfigServiceHelper.getParamByEntity("hbss_e1"));
        assertTrue(HRConfigServiceHelper.getParamByEntity("hbss_none").isEmpty());
    }

    @Test
    void theWhitelistGivesTheReferredBaseDataParametersElseItsDefaultsOverTheConfigOrTheSystem() {
        row("hbss_parameterconfig", "basedatafield", "hbss_e1", "auditcheck", true, "changecheck", false, "enablestatus", "2");
        row("hbss_parameterconfig", "basedatafield", "hbss_e2", "auditcheck", false, "changecheck", false, "enablestatus", "1");
        DynamicObject refBaseData = new DynamicObject("hbss_basedata");
        refBaseData.set("number", "hbss_e1");
        // hbss_ref has a whitelist row that refers to base data hbss_e1, hbss_e2 one that sets
        // only changecheck, and hbss_sys one that sets only enablestatus and has no config row
        // behind it.
        row("hbss_bdwhitelist", "entitynumber", "hbss_ref", "refbasedata", refBaseData);
        row("hbss_bdwhitelist", "entitynumber", "hbss_e2", "changecheck", true);
        row("hbss_bdwhitelist", "entitynumber", "hbss_sys", "enablestatus", "0");
        // A system-level app parameter turns auditcheck on; only hbss_sys, which has no config
        // row, is expected to show it.
        SystemParamServiceHelper.saveAppParameter(new AppParam("XYRL3+A8Z+Z", 100000L), Collections.singletonMap("auditcheck", true));

        // hbss_ref takes hbss_e1's config (true, false, 2) whole; hbss_e2 takes its own config
        // with changecheck turned to true by the whitelist; hbss_sys takes enablestatus 0 from the
        // whitelist and auditcheck true from the system parameter.
        assertEquals(params(true, false, "2"), HRConfigServiceHelper.getParamByEntity("hbss_ref"));
        assertEquals(params(false, true, "1"), HRConfigServiceHelper.getParamByEntity("hbss_e2"));
        assertEquals(params(true, false, "0"), HRConfigServiceHelper.getParamByEntity("hbss_sys"));
    }
}
