package com.fz.yizhen.activities;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.feeljoy.utils.MD5;
import com.fz.yizhen.Acts;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.utils.AppDataUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Test helper of the profile screens: the seed member signed in as LoginActivity leaves it, and a few user acts. */
final class SignedIn {
    private SignedIn() {
    }

    /** Logs the seed member in and keeps it as AppDataUtils does after login; more name/value pairs go to a call first. */
    static MemberInfo member() throws IOException {
        MemberInfo info = new Gson().fromJson(call("Login.Login", "MemberPhone", "13800138000",
                "MemberPwd", MD5.ToMD5("123456")), MemberInfo.class);
        AppDataUtils.getInstance().bindUser(info);
        return info;
    }

    /** A service call as the signed-in member; its data. */
    static JsonElement call(String service, String... nameValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("service", service)
                .add("Key", AppDataUtils.getInstance().getCurrentKey());
        for (int i = 0; i < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1]);
        }
        Request request = new Request.Builder().url("https://api.shop.example/Public/yizhen/").post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }

    /** A picture file as the image picker returns it. */
    static String picture(File dir, String name) throws IOException {
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Taps the row of the list that shows this text; false while no row does. */
    static boolean tapRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = Acts.find(list, text);
        if (row == null) {
            return false;
        }
        Acts.touch(row);
        return true;
    }
}
