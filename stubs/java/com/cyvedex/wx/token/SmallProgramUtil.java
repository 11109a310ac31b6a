// Stand-in for WeChat's mini program code server, no network: draws the scene itself as a PNG-ready image. The
// scene's UTF-8 bits (high bit first, black = 1) fill a square of side ceil(sqrt(bits)) row by row, framed by one
// black module and a 2-module white margin; a module is 8 px. Null, as WeChat errs, for a blank scene or one longer
// than 32 characters.
package com.cyvedex.wx.token;

import com.cyvedex.wx.domain.WxApp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

public final class SmallProgramUtil {

    private static final int MODULE = 8;
    private static final int MARGIN = 2;

    private SmallProgramUtil() {
    }

    public static BufferedImage createMiniProgramQrcode(WxApp miniProgram, String page, String scene) {
        if (miniProgram == null || StringUtils.isBlank(scene) || scene.length() > 32) {
            return null;
        }
        byte[] bytes = scene.getBytes(StandardCharsets.UTF_8);
        int bits = bytes.length * 8;
        int side = (int) Math.ceil(Math.sqrt(bits));
        int size = (side + 2 + 2 * MARGIN) * MODULE;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.BLACK);
        int frame = (side + 2) * MODULE;
        g.fillRect(MARGIN * MODULE, MARGIN * MODULE, frame, frame);
        g.setColor(Color.WHITE);
        g.fillRect((MARGIN + 1) * MODULE, (MARGIN + 1) * MODULE, side * MODULE, side * MODULE);
        g.setColor(Color.BLACK);
        for (int k = 0; k < bits; k++) {
            if ((bytes[k / 8] >> (7 - k % 8) & 1) == 1) {
                g.fillRect((MARGIN + 1 + k % side) * MODULE, (MARGIN + 1 + k / side) * MODULE, MODULE, MODULE);
            }
        }
        g.dispose();
        return image;
    }
}
