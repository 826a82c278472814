/*
 * Generates a four-character image captcha through one shared instance: getBitmap draws a new
 * random code and stores it, and getCode returns the stored code for checking input. getCode gives
 * "" until getBitmap has run, and each getBitmap call replaces the previous code.
 */
package com.alrebex.roomacceptance.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：每次 getBitmap 生成新的 4 位验证码和它的图片，getCode 返回最近一次的验证码。
 */
public class CaptchaUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;

    private static CaptchaUtils instance;

    private final Random random = new Random();
    private String code = "";

    public static synchronized CaptchaUtils getInstance() {
        if (instance == null) {
            instance = new CaptchaUtils();
        }
        return instance;
    }

    public String getCode() {
        return code;
    }

    public Bitmap getBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // step is 200 / 5 = 40, so character i starts between 40 × i + 20 and 40 × i + 39, for
            // example 140 to 159 for the last one.
            float x = step * (i + 0.5f) + random.nextInt(step / 2);
            // Baseline is 56 plus 0 to 15 minus 8, so between 48 and 63 of the 80 pixels.
            float y = HEIGHT * 0.7f + random.nextInt(HEIGHT / 5) - HEIGHT / 10f;
            // save and restore keep each rotation of -15 to 14 degrees to one character.
            canvas.save();
            canvas.rotate(random.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
