/*
 * Reads and creates records of the hbss_perflevel entity through one shared HRBaseServiceHelper.
 * Instances come from ServiceFactory, and getHisPerfLevel supplies the historical rows that
 * PerfLevelService passes on.
 */
package kd.hr.hbss.bussiness.domain.preflevel.entytyservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.bussiness.ServiceFactory;

public class PerfLevelEntityService {

    private static final HRBaseServiceHelper HELPER =
            new HRBaseServiceHelper("hbss_perflevel");

    public DynamicObject generateEmpty() {
        return HELPER.generateEmptyDynamicObject();
    }

    public static PerfLevelEntityService getInstance() {
        return ServiceFactory.getService(PerfLevelEntityService.class);
    }

    /**
     * Non-current versions of the given business object.
     */
    public DynamicObject[] getHisPerfLevel(Long boId) {
        QFilter inVersion = new QFilter("iscurrentversion", "=", "0");
        // An "in" filter given a single boId matches only that business object.
        QFilter boids = new QFilter("boid", "in", boId);
        // Rows whose datastatus is "-4" are left out, and the result is sorted by ascending id.
        QFilter datastatus = new QFilter("datastatus", "!=", "-4");
        return HELPER.query("id,hisversion,createtime,modifytime", new QFilter[] {inVersion, boids, datastatus}, "id asc");
    }

}
