/*
 * Validates rank schemes on save. After the base checks, each scheme must have between 1 and 100
 * grade rows, and any missing or excess rows are fatal errors. Grade codes and names must each be
 * unique within a scheme once surrounding spaces are trimmed. A duplicate is reported with
 * addErrorMessage, once for codes and once for names per scheme.
 */
package kd.hr.hbss.opplugin.web.validate.capacity;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hbss.common.util.CapacityUtils;

public class CapacityRankSchemeSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        // The inherited checks run first, and their messages are kept alongside the ones added
        // here.
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            // Each scheme has its own sets and flags, so duplicate codes or names are detected
            // within one scheme, not across different schemes saved together.
            Set<String> numberSet = new HashSet<>(8);
            Set<String> nameSet = new HashSet<>(8);
            Boolean numberNoError = Boolean.TRUE;
            Boolean nameNoError = Boolean.TRUE;
            DynamicObject entity = dataEntity.getDataEntity();
            DynamicObjectCollection certEntry = entity.getDynamicObjectCollection("entryentity");
            // The empty case and the over-100 case cannot both happen. The duplicate loop still
            // runs after either of them.
            if (certEntry.size() == 0) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请添加等级信息","CapacityRankSchemeSaveValidator_0", "hrmp-hbss-opplugin", new Object[0]));
            }
            if (certEntry.size() > 100) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("已超过最大行数","CapacityRankSchemeSaveValidator_3", "hrmp-hbss-opplugin", new Object[0]));
            }
            for (DynamicObject dynamicObject : certEntry) {
                String entryNumber = dynamicObject.getString("entrynumber");
                String entryName = dynamicObject.getString("entryname");
                // Only the first duplicate code of a scheme is reported; after that the flag
                // stays false for the rest of its grades.
                if (numberNoError && entryNumber != null && numberSet.contains(entryNumber.trim())) {
                    numberNoError = Boolean.FALSE;
                    this.addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString("等级编码{0}已存在,请重新输入","CapacityRankSchemeSaveValidator_1", "hrmp-hbss-opplugin", new Object[0]), CapacityUtils.appendStr(new String[]{"\"", entryNumber, "\""})));
                }
                // Names follow the same rule as codes and have their own flag, so one scheme can
                // get at most one code message and one name message.
                if (nameNoError && entryName != null && nameSet.contains(entryName.trim())) {
                    nameNoError = Boolean.FALSE;
                    this.addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString("等级名称{0}已存在,请重新输入","CapacityRankSchemeSaveValidator_2", "hrmp-hbss-opplugin", new Object[0]), CapacityUtils.appendStr(new String[]{"\"", entryName, "\""})));
                }
                // Every row is added after it is checked, so only later rows can match it. A null
                // is stored as null, but null values are never flagged because the check above
                // needs a non-null value.
                numberSet.add(entryNumber == null ? null : entryNumber.trim());
                nameSet.add(entryName == null ? null : entryName.trim());
            }
        }
    }
}
