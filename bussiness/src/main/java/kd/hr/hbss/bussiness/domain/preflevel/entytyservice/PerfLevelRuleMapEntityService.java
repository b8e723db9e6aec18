/*
 * Reads and saves rows of the hbss_perflevelrulermap entity through one shared helper.
 * getPerfLevelRulerMapByRuleId fetches the rulelgradelevel field for a list of entry ids, such as
 * those PerfLevelRuleEntityService returns, and savePerfLevelRulerMap writes an array back.
 */
package kd.hr.hbss.bussiness.domain.preflevel.entytyservice;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.bussiness.ServiceFactory;

public class PerfLevelRuleMapEntityService {

    private static final HRBaseServiceHelper HELPER =
            new HRBaseServiceHelper("hbss_perflevelrulermap");

    public DynamicObject generateEmpty() {
        return HELPER.generateEmptyDynamicObject();
    }

    public static PerfLevelRuleMapEntityService getInstance() {
        return ServiceFactory.getService(PerfLevelRuleMapEntityService.class);
    }

    public DynamicObject[] getPerfLevelRulerMapByRuleId(List<Long> entryIds) {
        // The list holds entry ids from the rule entity, matched against entryid.
        QFilter filter = new QFilter("entryid", "in", entryIds);
        // Only rulelgradelevel is selected, so callers cannot read other fields from these rows.
        return HELPER.query("rulelgradelevel", new QFilter[] {filter});
    }

    public void savePerfLevelRulerMap(DynamicObject[] rulerMap) {
        HELPER.save(rulerMap);
    }
}
