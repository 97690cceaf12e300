/*
 * Tests the study model through the application context. StudyProgress saves wrong counts, review
 * records and flags there, and a new StudyProgress on the same context reloads them, which is how
 * most tests check persistence. Chapter loads a part's questions with their priority, section and
 * saved wrong count, and Question turns its marked-up text into styled spans. Question ids pack
 * chapter, part and index: makeId(1, 1, 1) is 101001.
 */
package com.jalroza.kyzz.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalroza.kyzz.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {
	private Context context;
	private StudyProgress progress;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		progress = new StudyProgress(context);
	}

	@Test
	public void startShowsChapterTitles() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup titleList = (ViewGroup) scroll.getChildAt(0);
		assertEquals(2, titleList.getChildCount());
		assertEquals("第一章 唯物论", ((TextView) titleList.getChildAt(0)).getText().toString());
		assertEquals("第二章 辩证法", ((TextView) titleList.getChildAt(1)).getText().toString());
		// Starting MainActivity also sets the static StudyProgress.instance.
		assertTrue(StudyProgress.instance != null);
	}

	@Test
	public void partLoadsQuestionsFromEncryptedFile() {
		// The count is planted before loading so that the loaded question 101001 takes its count
		// of 3.
		progress.wrongCounts.put(Question.makeId(1, 1, 1), 3);
		Chapter chapter = new Chapter(1, 1, 0);
		chapter.loadQuestions(context);
		assertEquals("第一章 唯物论", chapter.title);
		assertEquals(5, chapter.questions.size());
		Question first = (Question) chapter.questions.get(0);
		assertEquals(Priority.VERY_IMPORTANT, first.priority);
		assertEquals("第一节 物质观", first.section);
		assertEquals(101001, first.globalId);
		assertEquals(3, first.wrongCount);
		Question last = (Question) chapter.questions.get(4);
		assertEquals(Priority.NORMAL, last.priority);
		assertEquals("第二节 意识观", last.section);
		// lineIndex is not the place in the questions list: the fifth question has 6.
		assertEquals(6, last.lineIndex);

		// A third argument of 1 gives two questions here, the first of IMPORTANT priority.
		Chapter important = new Chapter(1, 2, 1);
		important.loadQuestions(context);
		assertEquals(2, important.questions.size());
		assertEquals(Priority.IMPORTANT, ((Question) important.questions.get(0)).priority);
		assertEquals(102002, ((Question) important.questions.get(1)).globalId);
	}

	@Test
	public void questionTextAndIds() {
		// Numbered items written "1、" become circled numerals on their own lines, giving
		// "关系:\n①物质；\n②意识".
		Question q = new Question(5, Priority.IMPORTANT, "关系：1、物质；2、意识", 0, Question.makeId(2, 3, 5), "");
		assertEquals("关系:\n①物质；\n②意识", q.content);
		assertEquals(2, q.getChapter());
		assertEquals(3, q.getPart());
		// The three accessors split the id back into chapter 2, part 3 and index 5.
		assertEquals(3, Question.partOf(q.globalId));
		assertEquals(5, Question.indexOf(q.globalId));
		assertEquals(2, Question.chapterOf(q.globalId));

		// The markup characters are dropped: text in angle brackets gets background #FFF6F7 and
		// text in parentheses #E2F6F7, while the highlighted form keeps only the angle span (1 to
		// 3) and colours the parenthesised 戊 red.
		Question marked = new Question(0, Priority.NORMAL, "甲<乙丙>丁(戊)", 0, 0, "");
		Spanned styled = marked.getStyledText();
		assertEquals("甲乙丙丁戊", styled.toString());
		BackgroundColorSpan[] backgrounds = styled.getSpans(0, styled.length(), BackgroundColorSpan.class);
		assertEquals(2, backgrounds.length);
		for(BackgroundColorSpan span : backgrounds) {
			String covered = styled.subSequence(styled.getSpanStart(span), styled.getSpanEnd(span)).toString();
			assertEquals(covered.equals("乙丙") ? Color.parseColor("#FFF6F7") : Color.parseColor("#E2F6F7"), span.getBackgroundColor());
			assertTrue(covered.equals("乙丙") || covered.equals("戊"));
		}
		Spanned highlighted = marked.getHighlightedText();
		backgrounds = highlighted.getSpans(0, highlighted.length(), BackgroundColorSpan.class);
		assertEquals(1, backgrounds.length);
		assertEquals(1, highlighted.getSpanStart(backgrounds[0]));
		assertEquals(3, highlighted.getSpanEnd(backgrounds[0]));
		ForegroundColorSpan[] red = highlighted.getSpans(4, 5, ForegroundColorSpan.class);
		assertEquals(Color.RED, red[0].getForegroundColor());
		// Text in braces gets no background; the only one covers 丙.
		Spanned noted = new Question(0, Priority.NORMAL, "甲{乙}<丙>", 0, 0, "").getStyledText();
		backgrounds = noted.getSpans(0, noted.length(), BackgroundColorSpan.class);
		assertEquals("丙", noted.subSequence(noted.getSpanStart(backgrounds[0]), noted.getSpanEnd(backgrounds[0])).toString());
	}

	@Test
	public void reviewRecordsComeDueAndCountTowardMastery() {
		// Records are cleared and a fresh StudyProgress is made so the test starts with none.
		progress.clearRecords();
		progress = new StudyProgress(context);
		ReviewRecord record = new ReviewRecord(1, 1, 0);
		// updateRecord stamps the first review time and sets the next review REVIEW_INTERVALS[0]
		// after it.
		progress.updateRecord(record);
		assertTrue(record.reviewTimes[0] > 0);
		assertEquals(record.reviewTimes[0] + StudyProgress.REVIEW_INTERVALS[0], record.nextReviewTime);
		// An equal record is merged into the existing one, which moves on to its second review
		// time and interval.
		progress.updateRecord(new ReviewRecord(1, 1, 0));
		assertEquals(1, progress.records.size());
		assertEquals(record.reviewTimes[1] + StudyProgress.REVIEW_INTERVALS[1], record.nextReviewTime);
		// Built from the text form: fields split by spaces, with review times joined by '|'.
		progress.records.add(new ReviewRecord("2 1 0 100|0|0|0|0|0|0|0|0 200 0"));
		progress.saveRecords();

		StudyProgress reloaded = new StudyProgress(context);
		assertEquals(2, reloaded.records.size());
		assertEquals(1, reloaded.getDueRecords().size());
		assertFalse(reloaded.isReviewDone());
		assertEquals(2, reloaded.loadChapterQuestions(1, 0).size());
		// Two filled review times out of nine give 2/9 and the parsed record's one gives 1/9; the
		// expected average divides their sum by three.
		assertEquals(2.0 / 9, ((ReviewRecord) reloaded.loadChapterQuestions(1, 0).get(0)).getMastery(), 1e-9);
		assertEquals((2.0 / 9 + 1.0 / 9) / 3, StudyProgress.averageMastery(context), 1e-9);

		reloaded.clearRecords();
		reloaded.saveRecords();
		assertTrue(new StudyProgress(context).isReviewDone());
	}

	@Test
	public void wrongCountsSaveReloadAndRank() {
		// Counts 0 to 3 repeat over 19 ids, and getMostWrong stays null until addWrongCounts has
		// run.
		for(int i = 0; i < 19; i++) progress.wrongCounts.put(Question.makeId(1, 1, i), i % 4);
		progress.saveWrongCounts();
		StudyProgress reloaded = new StudyProgress(context);
		assertEquals(3, reloaded.getWrongCount(Question.makeId(1, 1, 7)));
		assertNull(reloaded.getMostWrong());
		Chapter chapter = new Chapter(2, 1, 0);
		chapter.loadQuestions(context);
		((Question) chapter.questions.get(0)).wrongCount = 9;
		reloaded.addWrongCounts(chapter);
		Vector mostWrong = reloaded.getMostWrong();
		// Top ten: the count of 9 first, then the four ids with 3 (places 1 to 4), then the five
		// with 2 (places 5 to 9).
		assertEquals(10, mostWrong.size());
		assertEquals(Question.makeId(2, 1, 1), mostWrong.get(0));
		assertEquals(3, reloaded.getWrongCount((Integer) mostWrong.get(4)));
		assertEquals(2, reloaded.getWrongCount((Integer) mostWrong.get(9)));

		reloaded.wrongCounts = new HashMap();
		// Only three ids have a nonzero count, so the list holds three entries, not ten.
		for(int i = 0; i < 20; i++) reloaded.wrongCounts.put(Question.makeId(1, 1, i), i < 3 ? 1 : 0);
		assertEquals(3, reloaded.getMostWrong().size());

		reloaded.clearWrongCounts();
		reloaded.saveWrongCounts();
		assertEquals(0, new StudyProgress(context).wrongCounts.size());
	}

	@Test
	public void knownAndStudiedFlags() {
		// setKnown and setStudied persist with no save call; "1:2" matches one known and two
		// studied.
		progress.setKnown(101001, true);
		progress.setStudied(101001, true);
		progress.setStudied(101002, false);
		progress.setStudied(101003, true);
		StudyProgress reloaded = new StudyProgress(context);
		assertTrue(reloaded.isKnown(101001));
		assertFalse(reloaded.isKnown(101002));
		assertEquals("1:2", reloaded.getStudyStatus());
	}

	@Test
	public void settingsSaveReloadAndRegistrationStaysChecked() {
		// Settings is built with the phone-state permission granted and a device id set.
		shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Settings settings = new Settings(context);
		assertFalse(settings.registered);
		settings.animate = false;
		settings.font = 4;
		settings.screenLight = 7;
		settings.saveSettings();
		// activate(true) marks this instance registered, but a reload comes back unregistered.
		settings.activate(true);
		assertTrue(settings.registered);
		Settings reloaded = new Settings(context);
		assertFalse(reloaded.animate);
		assertEquals(4, reloaded.font);
		assertEquals(7, reloaded.screenLight);
		assertFalse(reloaded.registered);
	}
}
