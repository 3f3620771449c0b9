/*
 * Builds the visitor info and skill-group identity for a customer service session. The saved
 * nickname fills both the nickName and name fields, and the phone number comes from the saved
 * login; with nobody logged in, these are empty strings.
 */
package com.fz.yizhen.hx;

import com.fz.yizhen.utils.AppDataUtils;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;

/**
 * 客服会话的访客信息和技能组
 */
public class MessageHelper {

    public static VisitorInfo createVisitorInfo() {
        AppDataUtils appData = AppDataUtils.getInstance();
        return new VisitorInfo()
                .nickName(appData.getCurrentNickName())
                .name(appData.getCurrentNickName())
                .phone(appData.getCurrentMobile());
    }

    public static QueueIdentityInfo createQueueIdentity(String queueName) {
        return new QueueIdentityInfo().setName(queueName);
    }
}
