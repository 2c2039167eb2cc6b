/*
 * JUnit 3 tests that pass fixed inputs to StringNormalization.transform and compare each result
 * with an exact expected string, covering blank collapsing, lowercasing, punctuation, commas and
 * symbols.
 */
package info.telvira.nacm.transformers.test;

import info.telvira.nacm.transformers.StringNormalization;

import junit.framework.TestCase;

public class StringNormalizationTest extends TestCase {
	StringNormalization normalizer;
	
	/**
	 * Runs before every test method, so each test gets a fresh normalizer.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		normalizer = new StringNormalization();
	}
	
	public void testBlanks() {
		// Leading and trailing blanks vanish and inner runs of blanks become one space.
		assertEquals(normalizer.transform("   testing   of      many things    "), "testing of many things");
	}
	
	public void testCaseConversion() {
		assertEquals(normalizer.transform("HelloHowAreYouToday"), "hellohowareyoutoday");
	}
	
	public void testPunctuation() {
		// Each punctuation mark here becomes a word gap, so "are(you)" turns into "are you".
		assertEquals(normalizer.transform("hello!there\"how 'are(you)today-I[]{am}doing<just>fine;thank:you.for?askingøme°about it"), "hello there how are you today i am doing just fine thank you for asking me about it");
	}
	
	public void testCommas() {
		assertEquals (normalizer.transform("hello, timmy, boy"), "hello, timmy  boy");
	}
	
	public void testSpecialCharacter() {
		assertEquals(normalizer.transform("hello/there\\how@are*|you%doing=$today~sir"), "hello there how are you doing  today sir");
	}
}
