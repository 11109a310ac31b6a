// Stand-in for the maker's mini program encrypted data decryption API.
package com.cyvedex.wechat.api;

public interface IWechatPhoneNumber {

    /** The decrypted JSON text. */
    String decrypt(String sessionKey, String encryptedData, String iv);
}
