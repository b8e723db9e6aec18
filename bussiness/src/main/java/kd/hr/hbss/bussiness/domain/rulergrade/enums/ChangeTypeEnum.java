/*
 * Two change kinds for rule grades, with codes "10" and "20" and no reverse lookup.
 */
package kd.hr.hbss.bussiness.domain.rulergrade.enums;

public enum ChangeTypeEnum {

    BASE_CHANGE("10"),
    CONFIG_CHANGE("20");

    private final String  changeType;

    public String getChangeType() {
        return changeType;
    }

    ChangeTypeEnum(String changeType) {
        this.changeType = changeType;
    }
}
