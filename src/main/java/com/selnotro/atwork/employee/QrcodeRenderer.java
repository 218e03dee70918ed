package com.selnotro.atwork.employee;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.UserManager;

import java.util.Collections;

/** Draws QR codes: any content, and the login user's contact card that a phone's camera saves. */
public final class QrcodeRenderer {

    private QrcodeRenderer() {
    }

    /** The content as a square QR code of size pixels, black on white; null when it can't be encoded. */
    public static Bitmap createQrcode(String content, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The login user's name, phone and mail as a MECARD. */
    public static String contactCardOf(User user) {
        return "MECARD:N:" + user.name + ";TEL:" + user.phone + ";EMAIL:" + user.email + ";;";
    }

    /** Shows the login user's contact card in the view, as large as the view. */
    public static void renderContactCard(ImageView view) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(view.getContext());
        User user = UserManager.getInstance().getCachedOrStoredUser(userId);
        if (null == user) {
            return;
        }
        view.setImageBitmap(createQrcode(contactCardOf(user), Math.min(view.getWidth(), view.getHeight())));
    }
}
