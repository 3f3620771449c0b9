package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the app's remote server: a member's delivery addresses (Buy.AddressList/AddAddress/EditAddress/
 * DelAddress, at most one default each), the region tree (Buy.GetArea), the express companies (Buy.ExpressList) and the
 * tracking lines of an order's shipment (Order.OrderLogistics).
 */
public class AddressServices {

    public static void addTo(Map<String, Service> s) {
        s.put("Buy.AddressList", AddressServices::list);
        s.put("Buy.AddAddress", c -> save(c, null));
        s.put("Buy.EditAddress", c -> save(c, own(c)));
        s.put("Buy.DelAddress", AddressServices::delete);
        s.put("Buy.GetArea", AddressServices::area);
        s.put("Buy.ExpressList", c -> c.state.list("express"));
        s.put("Order.OrderLogistics", AddressServices::logistics);
    }

    /** The member's addresses, with the names of their regions. */
    static Object list(Call c) throws Fail {
        String member = c.member().get("member_id").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement e : c.state.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("member_id").getAsString().equals(member)) {
                JsonObject row = a.deepCopy();
                for (String level : new String[]{"province", "city", "area"}) {
                    JsonObject r = c.state.find("regions", "area_id", a.get(level + "_id").getAsString());
                    row.addProperty(level + "_name", r == null ? "" : r.get("area_name").getAsString());
                }
                out.add(row);
            }
        }
        return out;
    }

    /** AddressID: the member's address; 410 when it is not theirs. */
    static JsonObject own(Call c) throws Fail {
        JsonObject a = c.state.find("addresses", "address_id", c.param("AddressID"));
        if (a == null || !a.get("member_id").equals(c.member().get("member_id"))) {
            throw new Fail(410, "地址不存在");
        }
        return a;
    }

    /** The AddAddress params into a new address (a == null) or the given one; the first address is the default. */
    static Object save(Call c, JsonObject a) throws Fail {
        JsonObject m = c.member();
        if (c.param("MemberName").trim().isEmpty() || !c.param("MemberPhone").matches("1\\d{10}")) {
            throw new Fail(410, "收货人或电话有误");
        }
        if (c.state.find("regions", "area_id", c.param("City")) == null || c.param("Address").trim().isEmpty()) {
            throw new Fail(410, "请填写完整的收货地址");
        }
        boolean isDefault = c.param("IsDefault").equals("1");
        if (a == null) {
            a = new JsonObject();
            a.addProperty("address_id", c.state.nextId("addresses", "address_id"));
            a.add("member_id", m.get("member_id"));
            isDefault |= ((JsonArray) list(c)).size() == 0;
            c.state.list("addresses").add(a);
            c.msg = "添加成功";
        } else {
            c.msg = "修改成功";
        }
        if (isDefault) {
            for (JsonElement e : c.state.list("addresses")) {
                if (e.getAsJsonObject().get("member_id").equals(m.get("member_id"))) {
                    e.getAsJsonObject().addProperty("is_default", 0);
                }
            }
        }
        a.addProperty("full_name", c.param("MemberName").trim());
        a.addProperty("mobphone", c.param("MemberPhone"));
        a.addProperty("province_id", c.param("Province"));
        a.addProperty("city_id", c.param("City"));
        a.addProperty("area_id", c.param("Area"));
        a.addProperty("area_info", c.param("AreaInfo"));
        a.addProperty("address", c.param("Address").trim());
        a.addProperty("is_default", isDefault ? 1 : 0);
        return "";
    }

    static Object delete(Call c) throws Fail {
        JsonObject a = own(c);
        for (Iterator<JsonElement> i = c.state.list("addresses").iterator(); i.hasNext(); ) {
            if (i.next() == a) {
                i.remove();
            }
        }
        c.msg = "删除成功";
        return "";
    }

    /** ParentID: the regions under it ("" = the provinces). */
    static Object area(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.state.list("regions")) {
            if (e.getAsJsonObject().get("parent_id").getAsString().equals(c.param("ParentID"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** OrderID: the tracking lines of the member's shipped order, newest first; 410 before it is shipped. */
    static Object logistics(Call c) throws Fail {
        JsonObject o = c.state.find("orders", "order_id", c.param("OrderID"));
        if (o == null || !o.get("member_id").equals(c.member().get("member_id"))) {
            throw new Fail(410, "订单不存在");
        }
        if (o.get("order_state").getAsInt() < 30 || !o.has("logistics")) {
            throw new Fail(410, "暂无物流信息");
        }
        return o.get("logistics");
    }
}
