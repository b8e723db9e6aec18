/*
 * Lists four change kinds with their string codes "10" to "40"; unlike the other enums here, it
 * offers no lookup from a code.
 */
package kd.hr.hbss.bussiness.domain.preflevel.enums;

public enum PerfLevelChangeTypeEnum {

    BASE_CHANGE("10"),
    CONFIG_CHANGE("20"),
    LEVEL_SCORE_CHANGE("30"),
    LEVEL_RULE_CHANGE("40");

    private final String  changeType;

    public String getChangeType() {
        return changeType;
    }

    PerfLevelChangeTypeEnum(String changeType) {
        this.changeType = changeType;
    }
}
