/*
 * Wraps a single team count, held as a string rather than a number.
 */
package com.fz.yizhen.bean;

public class TeamCount {
    private String team_count;

    public String getTeam_count() {
        return team_count;
    }

    public void setTeam_count(String team_count) {
        this.team_count = team_count;
    }
}
