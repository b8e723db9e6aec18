/*
 * Maps the stored codes "10", "20" and "30" to SECTION, SCORE and BOTH.
 */
package kd.hr.hbss.bussiness.domain.preflevel.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;

public enum LevelScoreMapEnum {

    SECTION("10"),
    SCORE("20"),
    BOTH("30");

    private final String  relation;

    public String getRelation() {
        return relation;
    }

    LevelScoreMapEnum(String relation) {
        this.relation = relation;
    }

    /**
     * Scans the values in declaration order and returns the first whose code equals the argument,
     * or null when no constant matches.
     */
    public static LevelScoreMapEnum getLevelScore(String relation) {
        return Arrays.stream(LevelScoreMapEnum.values()).filter(typeEnum -> HRStringUtils.equals(typeEnum.getRelation(), relation)).findFirst()
                .orElse(null);
    }
}
