// Stand-in for the host platform: the org operations.
package kd.bos.org.model;

public enum OperationType {
    addDuty, update, enableDuty, disableDuty, freeze, unfreeze, deleteDuty
}
