/*
 * Three plain constants, STORE, SUPPLIER and MEMBER, carrying no code or label fields.
 */
package com.cyvedex.member.enums;

public enum WalletUserEnum {
    STORE,
    SUPPLIER,
    MEMBER;
}
