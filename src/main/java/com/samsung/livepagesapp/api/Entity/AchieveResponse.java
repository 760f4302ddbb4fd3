/*
 * Response payload that carries a list of achievements alongside the shared result fields
 * inherited from ResultBase; the list stays null until set.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class AchieveResponse extends ResultBase {

    private ArrayList<AchieveEntity> achievements;

    public ArrayList<AchieveEntity> getAchievements() {
        return achievements;
    }

    public void setAchievements(ArrayList<AchieveEntity> achievements) {
        this.achievements = achievements;
    }
}
