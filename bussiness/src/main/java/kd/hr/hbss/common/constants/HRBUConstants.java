/*
 * Holds the id of the HR management org view; HRBuSync leaves it out of its view map.
 */
package kd.hr.hbss.common.constants;

public class HRBUConstants {

    /**
     * HR管理组织视图
     */
    public static final Long HR_VIEW_ID = 11L;
}
