/*
 * Derives path pieces and storage locations for files handled by this package: it splits a path
 * into parent and file name, builds a fixed-length key string from a path, and composes paths
 * under external storage whose middle folder is the TextCodec encoding of the source path. The two
 * splitters and buildKey report bad input as IESException, code 9501 for paths and 9502 for
 * algorithms; the two path builders raise no IESException.
 */
package com.dravaria.link.io;

import android.os.Environment;
import android.text.TextUtils;

import com.dravaria.link.IESException;
import com.dravaria.link.crypto.TextCodec;

import java.io.File;

public class FileUtils {
	/**
	 * Returns everything before the last separator, e.g. "/a/b.txt" gives "/a" and "/x" gives "";
	 * empty input or a path with no separator raises 9501.
	 */
	static String getParentPath(String path) throws IESException {
		if(TextUtils.isEmpty(path))
			throw new IESException(9501);
		
		int i = path.lastIndexOf(File.separatorChar);
		if(i == -1)
			throw new IESException(9501);
		else
			return path.substring(0, i);
	}
	/**
	 * Key length in chars is the number after "AES" divided by 8, so "AES128" gives 16 and
	 * "AES256" gives 32. The path's first chars fill the key and a shorter path leaves zero chars
	 * at the end. A suffix such as "AESX" or "AES-8" fails inside the try and is rethrown as 9502.
	 */
	static String buildKey(String path, String algorithm) throws IESException {
		if(!algorithm.startsWith("AES"))
			throw new IESException(9502, "not support algorithm : " + algorithm);
		
		try {
			int len = Integer.valueOf(algorithm.substring(3)) / 8;
			
			char[] chars = path.toCharArray();
			char[] b = new char[len];
			for(int i = 0; i < len; i++)
				b[i] = 0;
			System.arraycopy(chars, 0, b, 0, (len > chars.length ? chars.length : len));
			
			return new String(b);
		} catch (Exception e) {
			throw new IESException(9502, "not support algorithm : " + algorithm);
		}
	}
	/**
	 * Counterpart of getParentPath: "/a/b.txt" gives "b.txt", a trailing separator gives "", and
	 * no separator raises 9501.
	 */
	static String getFileName(String path) throws IESException {
		if(TextUtils.isEmpty(path))
			throw new IESException(9501);
		
		int i = path.lastIndexOf(File.separatorChar);
		if(i == -1)
			throw new IESException(9501);
		else
			return path.substring(i + 1);
	}
	/**
	 * Puts the file under a tmp branch of the file folder on external storage, inside a subfolder
	 * named by the encoded source path.
	 */
	static String getTempFilePath(String path, String fileName) {
		File sd = Environment.getExternalStorageDirectory();
		String tmpPath = sd.getAbsolutePath();
		if (!tmpPath.endsWith(File.separator))
			tmpPath += File.separator;
		tmpPath += "";
		String preffix = File.separator + "file" + File.separator + "tmp" + File.separator;
		tmpPath += preffix + "" + File.separator;
		tmpPath += new String(TextCodec.encode(path.getBytes()))
				+ File.separator + fileName;
		return tmpPath;
	}
	/**
	 * Same layout as getTempFilePath, one level higher, without the tmp folder.
	 */
	static String getFilePath(String path, String fileName) {
		File sd = Environment.getExternalStorageDirectory();
		String secPath = sd.getAbsolutePath();
		if(!secPath.endsWith(File.separator))
			secPath += File.separator;
		secPath += "";
		String preffix = File.separator + "file" + File.separator + "";
		secPath += preffix + File.separator;
		secPath += new String(TextCodec.encode(path.getBytes())) + File.separator + fileName;
		return secPath;
	}
}
