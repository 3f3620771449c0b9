/*
 * Holds the details of one after-sale request for an order item: its quantity and price, the order
 * it belongs to, timing values, shipment tracking fields, a list of AfterDetailRecord log entries
 * and the state codes listed beside each field. Every member is a private field whose getter and
 * setter store and return the value unchanged, so no state code is checked or converted here.
 */
package com.fz.yizhen.bean;

import java.util.List;

public class AfterDetail {
    private String og_id;           // 店铺订单商品表主键
    private int goods_num;
    private double goods_price;
    private String order_id;
    /**
     * refund_time is held as a raw long; this class neither states its unit nor converts it.
     */
    private long refund_time;


    private String express_name;    // 物流名称
    private String shipping_code;   // 物流单号
    private String express_code;    // 物流代码
    private String express_id;      // 获取物流信息的标识
    /**
     * count_down is also a raw long with no unit applied or checked here, so callers must agree
     * among themselves on what it counts.
     */
    private long count_down;
    /**
     * The list is kept by reference, so the getter returns the same list that was set and a
     * caller's changes to it show here; it stays null until a list is set.
     */
    private List<AfterDetailRecord> refund_log;
    /**
     * An int field reads 0 until set, so apply_type, delay_state and apply_state all start at 0,
     * which is outside the ranges listed for apply_type (1 or 2) and apply_state (1 to 3).
     */
    private int apply_type;     // 退款类型；1:退款;2:退货退款
    private int delay_state;    // 延迟收货状态 0:不是延迟收货申请;1:是延迟收货申请
    private int apply_state;    // 退款退货申请状态：1为申请中，2为同意申请，3不同意申请
    private String admin_remark;    // 管理员备注
    /**
     * Unlike refund_time, this time is stored as text, so it must be parsed before it can be
     * compared with refund_time, and a presence check has to treat both null and empty as absent.
     */
    private String receive_time;// 收货时间,如果有这个则已经收货后的申请了

    public String getOg_id() {
        return og_id;
    }

    public void setOg_id(String og_id) {
        this.og_id = og_id;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public long getRefund_time() {
        return refund_time;
    }

    public void setRefund_time(long refund_time) {
        this.refund_time = refund_time;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public void setShipping_code(String shipping_code) {
        this.shipping_code = shipping_code;
    }

    public String getExpress_code() {
        return express_code;
    }

    public void setExpress_code(String express_code) {
        this.express_code = express_code;
    }

    public String getExpress_id() {
        return express_id;
    }

    public void setExpress_id(String express_id) {
        this.express_id = express_id;
    }

    public long getCount_down() {
        return count_down;
    }

    public void setCount_down(long count_down) {
        this.count_down = count_down;
    }

    public List<AfterDetailRecord> getRefund_log() {
        return refund_log;
    }

    public void setRefund_log(List<AfterDetailRecord> refund_log) {
        this.refund_log = refund_log;
    }

    public int getApply_type() {
        return apply_type;
    }

    public void setApply_type(int apply_type) {
        this.apply_type = apply_type;
    }

    public int getDelay_state() {
        return delay_state;
    }

    public void setDelay_state(int delay_state) {
        this.delay_state = delay_state;
    }

    public int getApply_state() {
        return apply_state;
    }

    public void setApply_state(int apply_state) {
        this.apply_state = apply_state;
    }

    public String getAdmin_remark() {
        return admin_remark;
    }

    public void setAdmin_remark(String admin_remark) {
        this.admin_remark = admin_remark;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }
}
