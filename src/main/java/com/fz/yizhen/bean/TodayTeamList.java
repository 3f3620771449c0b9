/*
 * Holds the members added today: a team id, a count as text, and a list of TeamMember rows with
 * name, avatar, level, join time and mobile. team_count is stored independently of team_list, so
 * nothing here keeps it equal to the list size. TeamMember is non-static, so constructing one with
 * new needs an outer TodayTeamList.
 */
package com.fz.yizhen.bean;

import java.util.List;

/**
 * 今日新增团队成员
 */
public class TodayTeamList {
    private String team_id;

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_count() {
        return team_count;
    }

    public void setTeam_count(String team_count) {
        this.team_count = team_count;
    }

    public List<TeamMember> getTeam_list() {
        return team_list;
    }

    public void setTeam_list(List<TeamMember> team_list) {
        this.team_list = team_list;
    }

    /**
     * Count as text, not derived from team_list.size().
     */
    private String team_count;
    /**
     * Member rows; this is null until set, since no default is assigned.
     */
    private List<TeamMember> team_list;

    public class TeamMember {
        private String member_name;
        private String member_head;
        private String member_level;
        /**
         * Join time as a long; this class does not fix its unit.
         */
        private long add_time;
        private String member_mobile;

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }

        public String getMember_head() {
            return member_head;
        }

        public void setMember_head(String member_head) {
            this.member_head = member_head;
        }

        public String getMember_level() {
            return member_level;
        }

        public void setMember_level(String member_level) {
            this.member_level = member_level;
        }

        public long getAdd_time() {
            return add_time;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public String getMember_mobile() {
            return member_mobile;
        }

        public void setMember_mobile(String member_mobile) {
            this.member_mobile = member_mobile;
        }
    }
}
