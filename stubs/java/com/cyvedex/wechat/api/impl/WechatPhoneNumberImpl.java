// Stand-in for the maker's mini program data decryption: WeChat's scheme, AES-128-CBC/PKCS5 with key =
// Base64(sessionKey), iv = Base64(iv) over the Base64 data; the plain text (JSON) is returned.
package com.cyvedex.wechat.api.impl;

import com.cyvedex.wechat.api.IWechatPhoneNumber;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.springframework.stereotype.Service;

@Service
public class WechatPhoneNumberImpl implements IWechatPhoneNumber {

    @Override
    public String decrypt(String sessionKey, String encryptedData, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decodeBase64(sessionKey), "AES"),
                    new IvParameterSpec(Base64.decodeBase64(iv)));
            return new String(cipher.doFinal(Base64.decodeBase64(encryptedData)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("解密微信加密数据失败", e);
        }
    }
}
