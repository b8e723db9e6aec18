/*
 * Maps comparison codes to operators: "20" is LESS_OR_EQUAL and "10" is LESS_THAN.
 */
package kd.hr.hbss.bussiness.domain.preflevel.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;

public enum OperationTypeEnum {

    LESS_OR_EQUAL("20"),
    LESS_THAN("10");

    private final String  eq;

    OperationTypeEnum(String eq) {
        this.eq = eq;
    }

    public String getEq() {
        return eq;
    }

    /**
     * Static lookup by code, returning null when no constant matches.
     */
    public static OperationTypeEnum getEq(String eq) {
        return Arrays.stream(OperationTypeEnum.values()).filter(typeEnum -> HRStringUtils.equals(typeEnum.getEq(), eq)).findFirst()
                .orElse(null);
    }
}
