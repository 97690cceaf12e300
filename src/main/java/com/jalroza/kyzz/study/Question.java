/*
 * Holds one parsed question line: its position, priority, display text, wrong-answer count, packed
 * id and section. The constructor rewrites the raw text for display, breaking lines after colons
 * and before circled list numbers. getStyledText and getHighlightedText turn markup characters
 * into coloured HTML and lay background spans over marked parts. The static helpers pack and
 * unpack chapter, part and line into one int, which StudyProgress uses as the key for wrong counts
 * and known or studied flags.
 */
package com.jalroza.kyzz.study;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import java.io.Serializable;

public class Question implements Serializable {
	public int lineIndex;//文件中的行号
	public Priority priority;
	public String content;
	public int wrongCount = 0;//错误题目统计
	public int globalId;//chapter * 100000 + partIndex * 1000 + lineIndex
	public String section;//所在节
	
	public Question(int lineIndex, Priority priority, String content, int wrongCount, int globalId, String section) {
		this.lineIndex = lineIndex;
		this.priority = priority;
		// A full-width colon also becomes an ASCII colon plus newline; spaces are stripped after
		// the newlines are added, which leaves the newlines intact.
		this.content = content.replaceAll(":", ":\n");
		this.content = this.content.replaceAll(" ", "");
		this.content = this.content.replaceAll("：", ":\n");
		// Enumerators written as "N、" become circled digits ① to ⑩ so that the passes below can
		// find list items.
		this.content = this.content.replaceAll("1、", "①");
		this.content = this.content.replaceAll("2、", "②");
		this.content = this.content.replaceAll("3、", "③");
		this.content = this.content.replaceAll("4、", "④");
		this.content = this.content.replaceAll("5、", "⑤");
		this.content = this.content.replaceAll("6、", "⑥");
		this.content = this.content.replaceAll("7、", "⑦");
		this.content = this.content.replaceAll("8、", "⑧");
		this.content = this.content.replaceAll("9、", "⑨");
		this.content = this.content.replaceAll("10、", "⑩");
		// A newline goes between a semicolon (ASCII or full-width) or full stop and a circled
		// number, so "A;②B" becomes "A;\n②B"; an item after other punctuation stays inline.
		this.content = this.content.replaceAll(";①", ";\n①");
		this.content = this.content.replaceAll(";②", ";\n②");
		this.content = this.content.replaceAll(";③", ";\n③");
		this.content = this.content.replaceAll(";④", ";\n④");
		this.content = this.content.replaceAll(";⑤", ";\n⑤");
		this.content = this.content.replaceAll(";⑥", ";\n⑥");
		this.content = this.content.replaceAll(";⑦", ";\n⑦");
		this.content = this.content.replaceAll(";⑧", ";\n⑧");
		this.content = this.content.replaceAll(";⑨", ";\n⑨");
		this.content = this.content.replaceAll(";⑩", ";\n⑩");
		this.content = this.content.replaceAll("；①", "；\n①");
		this.content = this.content.replaceAll("；②", "；\n②");
		this.content = this.content.replaceAll("；③", "；\n③");
		this.content = this.content.replaceAll("；④", "；\n④");
		this.content = this.content.replaceAll("；⑤", "；\n⑤");
		this.content = this.content.replaceAll("；⑥", "；\n⑥");
		this.content = this.content.replaceAll("；⑦", "；\n⑦");
		this.content = this.content.replaceAll("；⑧", "；\n⑧");
		this.content = this.content.replaceAll("；⑨", "；\n⑨");
		this.content = this.content.replaceAll("；⑩", "；\n⑩");
		this.content = this.content.replaceAll("。①", "。\n①");
		this.content = this.content.replaceAll("。②", "。\n②");
		this.content = this.content.replaceAll("。③", "。\n③");
		this.content = this.content.replaceAll("。④", "。\n④");
		this.content = this.content.replaceAll("。⑤", "。\n⑤");
		this.content = this.content.replaceAll("。⑥", "。\n⑥");
		this.content = this.content.replaceAll("。⑦", "。\n⑦");
		this.content = this.content.replaceAll("。⑧", "。\n⑧");
		this.content = this.content.replaceAll("。⑨", "。\n⑨");
		this.content = this.content.replaceAll("。⑩", "。\n⑩");
		this.wrongCount = wrongCount;
		this.globalId = globalId;
		this.section = section;
	}
	public static int makeId(int chapter, int partIndex, int lineIndex) {
		return chapter * 100000 + partIndex * 1000 + lineIndex;
	}
	public static int chapterOf(int globalId) {
		return globalId / 100000;
	}
	public static int partOf(int globalId) {
		return (globalId / 1000) % 100;
	}
	public static int indexOf(int globalId) {
		return globalId % 1000; 
	}
	/**
	 * Same arithmetic as chapterOf, applied to this question's globalId.
	 */
	public int getChapter() {
		return globalId / 100000;
	}
	public int getPart() {
		return (globalId / 1000) % 100;
	}
	/**
	 * Markup: <> red, () pale, [] blue, {} grey after two line breaks, and \n becomes <br>.
	 * Html.fromHtml drops the tags, so positions in styled differ from positions in content.
	 */
	public Spanned getStyledText() {
		String html = content.replace("<", "<font color='#ff0000'>").replace(">", "</font>");
		html = html.replace("(", "<font color='#E2F6F7' >").replace(")", "</font>");
		html = html.replace("\n", "<br>");//换行
		html = html.replace("[", "<font color='#03a3ff'>").replace("]", "</font>");
		html = html.replace("{", "<br><br><font color='#BCBCBC'>").replace("}", "</font>");
		SpannableString styled = new SpannableString(Html.fromHtml(html));
		// c is how far rendered positions lag content positions. Each of ( ) [ ] } < > disappears,
		// which adds 1. '{' renders as two breaks, one more than itself, which subtracts 1.
		int c = 0;//HTML转义符的数量
		int bracketStart = 0;
		int spanEnd = 0;
		boolean inBracket = false;
		int wrongStart = 0;
		boolean inWrong = false;
		BackgroundColorSpan span = null;
		// For "ab(cd)": at '(' c=1 and the start is 2+1-1=2; at ')' c=2 and the end is 5+1-2=4; in
		// the rendered "abcd", span 2..4 covers "cd".
		for(int i = 0; i < content.length(); i++) {
			//计算本来的字符位置与现在字符位置
			
			if(content.charAt(i) == '(' || content.charAt(i) == ')' || content.charAt(i) == '[' || content.charAt(i) == ']' || content.charAt(i) == '}' || content.charAt(i) == '<' || content.charAt(i) == '>') {
				c++;
			} else if(content.charAt(i) == '{') {
				c--;//{换成了两个换行
			}
			
			// Brackets do not nest: a '(' seen while one is open is ignored, and the next ')'
			// closes the span.
			if(content.charAt(i) == '(' && inBracket == false) {
				inBracket = true;
				bracketStart = i + 1 - c;
			} else if(content.charAt(i) == ')' && inBracket == true) {
				span = new BackgroundColorSpan(Color.parseColor("#E2F6F7"));
				spanEnd = i + 1 - c;
				styled.setSpan(span, bracketStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				inBracket = false;
			}
			
			// Angle-bracketed text gets a pale background on top of its red font.
			if(content.charAt(i) == '<' && inWrong == false) {
				inWrong = true;
				wrongStart = i + 1 - c;
			} else if(content.charAt(i) == '>' && inWrong == true) {
				span = new BackgroundColorSpan(Color.parseColor("#FFF6F7"));
				spanEnd = i + 1 - c;
				styled.setSpan(span, wrongStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				inWrong = false;
			}
		}
		
		return styled;
	}
	/**
	 * Converts like getStyledText, but parenthesized text is red and only angle-bracketed parts
	 * get a background span.
	 */
	public Spanned getHighlightedText() {
		String html = content.replace("<", "<font color='#ff0000'>").replace(">", "</font>");
		html = html.replace("(", "<font color='#ff0000' >").replace(")", "</font>");
		html = html.replace("\n", "<br>");//换行
		html = html.replace("[", "<font color='#03a3ff'>").replace("]", "</font>");
		html = html.replace("{", "<br><br><font color='#BCBCBC'>").replace("}", "</font>");
		SpannableString styled = new SpannableString(Html.fromHtml(html));
		int c = 0;//HTML转义符的数量
		int wrongStart = 0;
		int spanEnd = 0;
		boolean inWrong = false;
		BackgroundColorSpan span = null;
		// This offset count must match the markup characters removed above, or spans land on the
		// wrong characters.
		for(int i = 0; i < content.length(); i++) {
			//计算本来的字符位置与现在字符位置
			
			if(content.charAt(i) == '(' || content.charAt(i) == ')' || content.charAt(i) == '[' || content.charAt(i) == ']' || content.charAt(i) == '}' || content.charAt(i) == '<' || content.charAt(i) == '>') {
				c++;
			} else if(content.charAt(i) == '{') {
				c--;//{换成了两个换行
			}
			
			if(content.charAt(i) == '<' && inWrong == false) {
				inWrong = true;
				wrongStart = i + 1 - c;
			} else if(content.charAt(i) == '>' && inWrong == true) {
				span = new BackgroundColorSpan(Color.parseColor("#FFF6F7"));
				spanEnd = i + 1 - c;
				styled.setSpan(span, wrongStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				inWrong = false;
			}
		}
		return styled;
	}
}
