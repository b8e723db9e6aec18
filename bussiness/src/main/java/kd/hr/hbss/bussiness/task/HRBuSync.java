package kd.hr.hbss.bussiness.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.common.constants.HRBUConstants;

/**
 * HR组织同步
 */
public class HRBuSync {

    /**
     * A new map on each call: the HR sub-function views (every hbss_hrbuca view but the HR
     * management view itself), id to tag, the tag being the view number.
     */
    public static Map<Long, String> getViewMap() {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_hrbuca");
        DynamicObject[] views = serviceHelper.queryOriginalArray("id,number",
                new QFilter[]{new QFilter("id", "!=", HRBUConstants.HR_VIEW_ID)});
        // Sized to the row count, so filling the map never resizes it.
        Map<Long, String> viewMap = new HashMap<>(views.length);
        for (DynamicObject view : views) {
            // If an id came back twice, the number read last would win.
            viewMap.put(view.getLong("id"), view.getString("number"));
        }
        return viewMap;
    }
}
