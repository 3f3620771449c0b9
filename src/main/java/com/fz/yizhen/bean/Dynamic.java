/*
 * Read-only feed entry that points to an activity by id and type, with the author's head and name,
 * a title, content, a list of image strings and add_time as text.
 */
package com.fz.yizhen.bean;

import java.util.List;

/**
 * An entry of the find feed.
 */
public class Dynamic {

    private String activity_id;
    /**
     * Types 0 and 3 are both listed as goods, so code that branches on type must handle both the
     * same way.
     */
    private int activity_type; // 0 商品, 1 秒杀, 2 预售, 3 商品
    private int is_end;
    private String add_time;
    private String dynamic_head;
    private String dynamic_name;
    private String dynamic_title;
    private String dynamic_content;
    private List<String> image_list;

    public String getActivity_id() {
        return activity_id;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public int getIs_end() {
        return is_end;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getDynamic_head() {
        return dynamic_head;
    }

    public String getDynamic_name() {
        return dynamic_name;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }

    public String getDynamic_content() {
        return dynamic_content;
    }

    public List<String> getImage_list() {
        return image_list;
    }
}
