/*
 * Parses a binary license blob made of fixed-size fields followed by length-prefixed sections. The
 * constructor reads, in order: a two-byte magic, kind and version bytes, a count, two 14-digit
 * timestamps, a 70-byte signature, a block of 32-byte entries, and two length-prefixed strings.
 * The second of those strings becomes the payload. Only the dates and the payload are exposed
 * through getters.
 */
package com.my.topesa;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenseParser extends NativeHandle {
    private Date notBefore;
    private Date notAfter;
    private byte[] signature;
    private String payload;
    private String magic;
    private List<byte[]> entries = new ArrayList<byte[]>();

    /**
     * Reads the first four bytes as a big-endian int; for example, {0,0,1,2} gives 258.
     */
    private int readInt(byte[] data) {
        int res = (data[3] & 0xff) | ((data[2] & 0xff) << 8) |
                ((data[1] & 0xff) << 16) | ((data[0] & 0xff) << 24);
        return res;
    }

    // Copies the block without the bytes 36 to 105
    private byte[] trimBlock(byte[] block) {
        // The result is 70 bytes shorter than the block. The second copy takes block.length - 106
        // bytes from offset 106, so a 200-byte block gives 130 bytes.
        byte[] res = new byte[block.length - 64 - 2 - 4];
        System.arraycopy(block, 0, res, 0, 36);
        System.arraycopy(block, 36 + 64 + 6, res, 36, (block.length - 64 - 4 - 4 - 14 - 14 - 6));
        return res;
    }

    public LicenseParser(byte[] licencefield) throws Exception {
        byte[] magic = new byte[2];
        System.arraycopy(licencefield, 0, magic, 0, 2);
        this.magic = new String(magic);
        // The magic is decoded with the platform default charset, and anything other than tL is
        // rejected with a plain Exception.
        if (!this.magic.equals("tL")) {
            throw new Exception();
        }
        int padding = 2;

        ByteArrayInputStream inputStream = new ByteArrayInputStream(licencefield, padding, licencefield.length - padding);

        byte[] temp = new byte[1];
        inputStream.read(temp);
        int lKind = temp[0];
        temp = new byte[1];
        inputStream.read(temp);
        int lDesVersion = temp[0];

        temp = new byte[4];
        inputStream.read(temp);
        int lCount = readInt(temp);

        // Timestamps are 14 digits in the pattern yyyyMMddHHmmss; a malformed one makes parse
        // throw out of the constructor.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        temp = new byte[14];
        inputStream.read(temp);
        notBefore = sdf.parse(new String(temp));
        inputStream.read(temp);
        notAfter = sdf.parse(new String(temp));
        signature = new byte[70];
        inputStream.read(signature);


        byte[] intSize = new byte[4];
        inputStream.read(intSize);
        int rc = readInt(intSize);

        // rc is a byte length, so rc / 32 entries are read; for example, rc 96 gives three 32-byte
        // entries.
        for (int i = 0; i < rc / 32; i++) {
            byte[] temp32 = new byte[32];
            inputStream.read(temp32);
            entries.add(temp32);
        }

        inputStream.read(intSize);
        int size = readInt(intSize);
        byte[] licCheckerBin = new byte[size];
        inputStream.read(licCheckerBin);
        String licChecker = new String(licCheckerBin);

        inputStream.read(intSize);
        size = readInt(intSize);
        byte[] payloadBin = new byte[size];
        inputStream.read(payloadBin);
        payload = new String(payloadBin);


        byte[] check = trimBlock(licencefield);


        return;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public String getPayload() {
        return payload;
    }
};
