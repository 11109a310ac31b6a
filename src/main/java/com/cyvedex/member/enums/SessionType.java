/*
 * Holds five string prefix constants, each ending in an underscore, and nothing else.
 */
package com.cyvedex.member.enums;

public class SessionType {
    public static final String LOGIN = "login_";
    public static final String MSG="msg_";
    public static final String MEMBER="member_";
    public static final String SESSIONKEY="key_";
    public static final String AREA="area_";
}
