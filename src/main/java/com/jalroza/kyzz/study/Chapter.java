/*
 * Loads study questions from bundled assets, where each chapter is a numbered folder holding a
 * title.txt and numbered part files. loadTitles probes folders 1, 2, 3... until one fails to open.
 * loadQuestions reads the chapter title, XORs a part file with a repeating key, decodes the bytes
 * as GB2312 and turns tagged lines into Question objects. Each question's wrong count comes from
 * StudyProgress.instance, so a StudyProgress must be built before loadQuestions runs.
 */
package com.jalroza.kyzz.study;

import android.content.Context;

import com.jalroza.kyzz.activity.MainActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class Chapter {
	/**
	 * 0 keeps normal-priority lines; any other value keeps only the 'v' and 'i' lines.
	 */
	public int filterMode = 0;
	public int chapterNo;
	public int partNo;
	public String title = "";
	public String section = "";//节
	public Vector questions = new Vector();
	public Chapter(int chapterNo, int partNo, int filterMode) {
		this.chapterNo = chapterNo;
		this.partNo = partNo;
		this.filterMode = filterMode;
	}
	public static Vector loadTitles(Context context) {
		int chapterNo = 1;
		Vector titles = new Vector();
		// Stops at the first folder whose title.txt cannot be opened, so chapters must be numbered
		// from 1 with no gaps; a missing folder 1 gives an empty Vector.
		while(true) {
			try {
				InputStream ins = context.getAssets().open(chapterNo++ + "/" + "title.txt");
				InputStreamReader insr = new InputStreamReader(ins, "GB2312");
				BufferedReader br = new BufferedReader(insr, 8192);
				titles.add(br.readLine());
				br.close();
				insr.close();
			} catch(Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return titles;
	}
	//读入文本文件每行
	public void loadQuestions(Context context) {
		// Each call replaces the question list, so questions from an earlier part do not
		// accumulate.
		questions = new Vector();
		try {
			InputStream ins = context.getAssets().open(chapterNo + "/" + "title.txt");
			InputStreamReader insr = new InputStreamReader(ins, "GB2312");
			BufferedReader br = new BufferedReader(insr, 8192);
			title = br.readLine();
			System.out.println(title);
			br.close();
			ins = context.getAssets().open(chapterNo + "/" + partNo + ".dat");
			byte[] bytes = null;
			byte[] secretKey = (MainActivity.cipherPrefix + MainActivity.cipherKey).getBytes();
			try {
				bytes = new byte[ins.available()];
				ins.read(bytes);
				// j wraps to 0 at the key length, so byte i is XORed with key byte i mod length;
				// with a 4-byte key, byte 9 uses key byte 1.
				for(int i = 0, j = 0; i < bytes.length; i++, j++) {
					if(j == secretKey.length) j = 0;
					bytes[i] = (byte) (bytes[i] ^ secretKey[j]);
				}
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println("decryption wrong ***************");
			}
			ins.close();
			ins = new ByteArrayInputStream(bytes);
			insr = new InputStreamReader(ins, "GB2312");
			br = new BufferedReader(insr, 16384);
			// lineIndex counts every line, including 't' lines and filtered 'n' lines, so a
			// question's id stays tied to its file line whatever filterMode is.
			for(int lineIndex = 0; ; lineIndex++) {
				try {
					String line = br.readLine();
					int globalId = Question.makeId(chapterNo, partNo, lineIndex);
					if(line == null) break;
					// substring(2) drops the one-letter tag and the character after it. An empty
					// line makes charAt throw, and the empty catch below skips that line; unknown
					// tags are ignored.
					switch(line.charAt(0)) {
						case 'v':
							questions.add(new Question(lineIndex, Priority.VERY_IMPORTANT, line.substring(2), StudyProgress.instance.getWrongCount(globalId), globalId, section));
							break;
						case 'i':
							questions.add(new Question(lineIndex, Priority.IMPORTANT, line.substring(2), StudyProgress.instance.getWrongCount(globalId), globalId, section));
							break;
						case 'n':
							if(filterMode == 0) {
								questions.add(new Question(lineIndex, Priority.NORMAL, line.substring(2), StudyProgress.instance.getWrongCount(globalId), globalId, section));
							}
							break;
						case 't':
							// The section applies to every following question until the next 't'
							// line; as a field it also carries into later loadQuestions calls on
							// this object.
							section = line.substring(2);
							break;
					}
				} catch(Exception e) {
				}
			}
			br.close();
			insr.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
