/*
 * Estimates an audio duration by walking a file of frames: it skips the first 6 bytes, reads each
 * frame's header byte, jumps ahead by the table's size for that byte plus one, and returns the
 * frame count times 20. A file that cannot be opened, or whose seek or read throws, returns -1; an
 * empty file returns 0.
 */
package com.ralvevan.android.hzbjz.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AmrUtil {

	public static long getAmrDuration(String file) {
		long duration = -1;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			File f = new File(file);
			randomAccessFile = new RandomAccessFile(f, "r");
			long length = f.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1];// 初始数据值
			while (pos < length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				// Bits 3 to 6 of the header give an index from 0 to 15, so the lookup always stays
				// inside the 16-entry table; e.g. header 0x3C gives 7, so pos moves 31 + 1 = 32
				// bytes.
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}

			// 帧数*20
			// The size estimate above stands only when a read failed.
			if (duration < 0) {
				duration = frameCount * 20;// 帧数*20
			}
		} catch (IOException e) {
			// return the duration computed so far
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
				}
			}
		}
		return duration;
	}
}
