/*
 * Writes change logs for legal entity records into the hbss_logview entity, in place of the parent
 * manager's batch insert. The parent's buildLogInfo turns the changed objects into AppLogInfo
 * entries. Each entry becomes one log row with the business object fixed to hbss_lawentity.
 */
package kd.hr.hbss.bussiness.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.log.AppLogInfo;
import kd.hr.hbp.business.log.ModifyDirtyManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class LawEntityModifyDirtyManager extends ModifyDirtyManager {

    private static final Log LOGGER = LogFactory.getLog(LawEntityModifyDirtyManager.class);

    @Override
    public void batchInsertLog(DynamicObject[] dys){
        try {
            List<AppLogInfo> appLogInfos = buildLogInfo(dys);
            DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
            HRBaseServiceHelper logview=new HRBaseServiceHelper("hbss_logview");
            for(AppLogInfo appLogInfo:appLogInfos){
                DynamicObject dyn=logview.generateEmptyDynamicObject();
                dyn.set("user",appLogInfo.getUserID());
                dyn.set("bizapp",appLogInfo.getBizAppID());
                dyn.set("bizobj","hbss_lawentity");
                dyn.set("optime",appLogInfo.getOpTime());
                dyn.set("modifybillid",appLogInfo.getModifyBillID());
                dyn.set("modifybillno",appLogInfo.getModifyBillNo());
                dyn.set("modifyContent",appLogInfo.getModifyContent());
                dynamicObjectCollection.add(dyn);
            }
            // All rows are saved in a single call after the loop, so an empty input saves an empty
            // collection.
            logview.save(dynamicObjectCollection);
        }catch (Exception e){
            LOGGER.error(e);
        }

    }
}
