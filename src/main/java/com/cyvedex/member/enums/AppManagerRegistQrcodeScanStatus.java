/*
 * Names the QR-code scan states new, scanned, cancel, confirmed and expired under lowercase string
 * codes with Chinese labels. The static block, placed after the map fields, indexes every constant
 * by its code for isValid and get. The main method prints the whole table.
 */
package com.cyvedex.member.enums;

import java.util.HashMap;
import java.util.Map;

public enum AppManagerRegistQrcodeScanStatus {

	NEW("new", "新建"),
	SCANNED("scanned", "已扫描"),
	CANCEL("cancel", "已取消"),
	CONFIRMED("confirmed", "已确认"),
	EXPIRED("expired", "已过期");

	private String value;
	private String description;
	private static final Map<String, String> valueMapping = new HashMap<>();
	private static final Map<String, AppManagerRegistQrcodeScanStatus> objectMapping = new HashMap<>();
	private AppManagerRegistQrcodeScanStatus(String value, String description) {
		this.value = value;
		this.description = description;
	}
	public String value() {
		return value;
	}
	public String description() {
		return description;
	}
	/**
	 * Case-sensitive, so "new" is true and "NEW" is false. Null gives false, because HashMap
	 * allows a null key and none is stored.
	 */
	public static boolean isValid(String value) {
		return valueMapping.containsKey(value);
    }
    public static AppManagerRegistQrcodeScanStatus get(String key) {
    	return  objectMapping.get(key);
    }

   	static {
   	    // Works only because both maps are declared above, so they already exist when the loop
   	    // runs.
   	    for(AppManagerRegistQrcodeScanStatus item:AppManagerRegistQrcodeScanStatus.values()) {
        	valueMapping.put(item.value(), item.description());
        	objectMapping.put(item.value(), item);
        }
    }
   	
   	/**
   	 * Prints new=新建，scanned=已扫描，… on one line, with a full-width comma after every entry and no
   	 * final newline.
   	 */
   	public static void main(String[] args) {
   		for (AppManagerRegistQrcodeScanStatus e : AppManagerRegistQrcodeScanStatus.values()) {
   			System.out.print(e.value + "=" + e.description + "，");
   		}
   	}
}
