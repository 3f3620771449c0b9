package com.fz.yizhen.bean;

/**
 * A province, city or district (Buy.GetArea). Two areas are equal when their area_id is.
 */
public class Area {

    private String area_id;
    private String area_name;

    public Area() {
    }

    public Area(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Area && area_id != null && area_id.equals(((Area) o).area_id);
    }

    @Override
    public int hashCode() {
        return area_id == null ? 0 : area_id.hashCode();
    }
}
