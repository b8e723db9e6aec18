/*
 * A mutable holder for one org's node in one view, with its ids, name, number, long number and
 * level, together with the results of checks on it: frozen, referred to by business strategies
 * with their names, referred to by business data, and a message.
 */
package kd.hr.hbss.common.model;

import java.util.List;

/**
 * 组织在一个视图中的节点信息及校验结果
 */
public class OrgInfo {

    /**
     * The boxed Long ids are null until set, unlike the primitive level and flags.
     */
    private Long orgId;
    private Long viewId;
    private Long parentId;
    private String name;
    private String number;
    private String viewName;
    private String longNumber;
    /**
     * Stays 0 until set; the boolean flags below likewise start false, so an OrgInfo whose checks
     * were never set reports not frozen and not referred to.
     */
    private int level;
    private boolean freeze;
    private boolean businessStrayRef;
    /**
     * Null until set; the getter hands back this same list, so changes the caller makes to it show
     * up here.
     */
    private List<String> businessStrayRefList;
    private boolean businessDataRef;
    private String bizMsg;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isFreeze() {
        return freeze;
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    public boolean isBusinessStrayRef() {
        return businessStrayRef;
    }

    public void setBusinessStrayRef(boolean businessStrayRef) {
        this.businessStrayRef = businessStrayRef;
    }

    public List<String> getBusinessStrayRefList() {
        return businessStrayRefList;
    }

    public void setBusinessStrayRefList(List<String> businessStrayRefList) {
        this.businessStrayRefList = businessStrayRefList;
    }

    public boolean isBusinessDataRef() {
        return businessDataRef;
    }

    public void setBusinessDataRef(boolean businessDataRef) {
        this.businessDataRef = businessDataRef;
    }

    public String getBizMsg() {
        return bizMsg;
    }

    public void setBizMsg(String bizMsg) {
        this.bizMsg = bizMsg;
    }

    @Override
    public String toString() {
        // Shows only the org id, view id and name; the check results and the other fields are left
        // out of the string.
        return "OrgInfo{orgId=" + orgId + ", viewId=" + viewId + ", name=" + name + "}";
    }
}
