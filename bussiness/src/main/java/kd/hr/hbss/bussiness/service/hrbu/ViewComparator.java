/*
 * Runs a comparison of an old and a new list of view objects as a Callable, so it can be submitted
 * to an executor. The caller's RequestContext is captured when the object is built and installed
 * on the running thread before the work is delegated to
 * HRBUSyncStrategyService.compareTreeStructure.
 */
package kd.hr.hbss.bussiness.service.hrbu;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OrgParam;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;

@ExcludeFromJacocoGeneratedReport
class ViewComparator implements Callable<Map<String, List<OrgParam>>> {
    private static final Log LOGGER = LogFactory.getLog(ViewComparator.class);
    /**
     * Captured on the constructing thread so that call() can restore the same request context on
     * whichever thread runs the task.
     */
    private final RequestContext context = RequestContext.get();
    private final List<DynamicObject> newViewDys;
    private final List<DynamicObject> oldViewDys; 
    private final Long oldViewId;

    ViewComparator(List<DynamicObject> oldViewDys, List<DynamicObject> newViewDys, Long oldViewId) {
        this.newViewDys = newViewDys;
        this.oldViewDys = oldViewDys;
        this.oldViewId = oldViewId;
    }

    @Override
    public Map<String, List<OrgParam>> call() {
        RequestContext.copyAndSet(context);
        try {
            return HRBUSyncStrategyService.compareTreeStructure(oldViewDys, newViewDys, oldViewId);
        } catch (Exception e) {
            // Any failure is logged with the old view id and rethrown as a KDBizException with a
            // fixed message that does not wrap the original exception.
            LOGGER.error("ViewComparator viewId = {} error info : {}", oldViewId, e);
            throw new KDBizException("ViewComparator error");
        }
    }
}
