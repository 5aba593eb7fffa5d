/*
 * Pairs a MissionType with the amount it requires; WeaponLevel keeps a list of these, and both
 * fields stay mutable through setters.
 */
package com.beltaza.model;

public class WeaponMission {

    private MissionType type;
    private double requiredAmount;

    public WeaponMission(MissionType type, double requiredAmount) {
        this.type = type;
        this.requiredAmount = requiredAmount;
    }

    public MissionType getType() {
        return type;
    }

    public void setType(MissionType type) {
        this.type = type;
    }

    public double getRequiredAmount() {
        return requiredAmount;
    }

    public void setRequiredAmount(double requiredAmount) {
        this.requiredAmount = requiredAmount;
    }
}
