/*
 * Checks capacity items on save, submit, confirmchange and confirmchangenoaudit, but only when a
 * dimension ("group") is set. First, the dimension must pass the current user's data-rule filter
 * for the dimension entity. Failing that gives a fatal permission error and skips the next check.
 * Then a dimension whose enable value is "0" is refused as disabled.
 */
package kd.hr.hbss.opplugin.web.validate.capacity;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hbss.bussiness.service.hrbu.capacity.CapacityDictionaryService;

/**
 * @description: 能力要素质项操作前校验
 */
public class CapacityItemValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        // The user and application are resolved once, before the loop, because every record uses
        // the same ones.
        Long userId = RequestContext.get().getCurrUserId();
        String appId = AppMetadataCache.getAppInfo("tdcs").getId();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject entity = dataEntity.getDataEntity();
            // 保存时，校验操作用户的控制策略中是否有当前操作维度的权限、所属维度是否被禁用了
            String operateKey = this.getOperateKey();
            if ("save".equals(operateKey) || "submit".equals(operateKey)
                || "confirmchange".equals(operateKey) || "confirmchangenoaudit".equals(operateKey)) {
                DynamicObject dim = entity.getDynamicObject("group");
                if (null != dim) {
                    QFilter dataRuleFilter = CapacityDictionaryService.getDataRuleFilter(userId, appId, "hbss_capacitygroup", "47150e89000000ac");
                    // A null filter means no data rule applies, so the permission query is skipped
                    // and only the disabled check runs.
                    if (null != dataRuleFilter) {
                        HRBaseServiceHelper capDimHelper = new HRBaseServiceHelper("hbss_capacitygroup");
                        // The query finds a row only if the chosen dimension also meets the data
                        // rule.
                        boolean isExistsDim = capDimHelper.isExists(new QFilter[]{dataRuleFilter, new QFilter("id", "=", dim.getLong("id"))});
                        if (!isExistsDim) {
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("暂无所选维度”{0}”的操作权限", "CapacityItemValidator_8", "hrmp-hbss-opplugin", new Object[]{dim.getString("name")}));
                            // Skipping here keeps a record at one message, permission or disabled.
                            continue;
                        }
                    }
                }
                // The disabled flag is read from the referenced dimension as the string "0".
                if (null != dim && "0".equals(dim.getString("enable"))) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("所属维度已被禁用", "CapacityItemValidator_7", "hrmp-hbss-opplugin", new Object[0]));
                }
            }
        }
    }
}
