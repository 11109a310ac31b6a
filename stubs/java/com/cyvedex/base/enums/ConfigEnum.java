// Stand-in for the platform's base module: config keys (the constant name is the key).
package com.cyvedex.base.enums;

public enum ConfigEnum {
    MEMBER_RULE, open_register, is_need_audit
}
