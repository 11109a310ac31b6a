/*
 * Lists the actions that earn or affect member points, such as reading, activity sign-ups and
 * check-ins, topic posts and replies, and course sharing or sign-ups, each as a hyphenated code
 * with a label. A static block builds two maps keyed by code at class load, which isValid and get
 * read, and main prints every pair.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;

public enum PointsBusinessTypeEnum {

    READ_CONTENT("read-content", "阅读文章"),
    ACTIVITY_SIGN("activity-sign", "活动报名"),
    ACTIVITY_SIGN_PAY("activity-sign-pay", "活动报名支付"),
    ACTIVITY_CHECKIN("activity-checkin", "活动签到"),
    SHARE_ACTIVITY("share-activity", "分享活动"),
    INVITE_ACTIVITY_SIGN("invite-activity-sign", "邀请活动报名"),
    PUBLISH_TOPIC("publish-topic", "发表帖子"),
    DAILY_SIGN_IN("daily-sign-in", "每日打卡"),
    FINISH_PROFILE("finish-profile", "完善资料"),
    SHARE_TOPIC("share-topic", "分享帖子"),
    REPLY_TOPIC("reply-topic", "回复帖子"),
    TOPIC_REPLIED("topic-replied", "帖子被回复"),
    TOPIC_PRAISED("topic-praised", "帖子被赞"),
    SHARE_COURSE("share-course", "分享课程"),
    COURSE_SIGN("course-sign", "课程报名"),
    INVITE_COURSE_SIGN("invite-course-sign", "邀请课程报名"),
    INVITE_COURSE_VIP("invite-course-vip", "邀请课程vip购买");

    private String value;
    private String description;

    PointsBusinessTypeEnum(String value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Plain HashMaps, filled only in the static initializer and only read afterwards, so a null
     * key gives false or null instead of throwing.
     */
    private static final Map<String, String> valueMapping = new HashMap<>();
    private static final Map<String, PointsBusinessTypeEnum> objectMapping = new HashMap<>();

    static {
        for (PointsBusinessTypeEnum item : PointsBusinessTypeEnum.values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    public String value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    /**
     * True only for an exact code key such as "read-content"; the constant name READ_CONTENT is
     * not a key.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    /**
     * Returns null rather than throwing when the code is unknown.
     */
    public static PointsBusinessTypeEnum get(String key) {
        return objectMapping.get(key);
    }

    /**
     * Prints every code=label pair in declaration order on one line, each followed by a full-width
     * comma and with no trailing newline.
     */
    public static void main(String[] args) {
        for(PointsBusinessTypeEnum e: PointsBusinessTypeEnum.values()) {
            System.out.print(e.value+"="+e.description+"，");
        }
    }
}
