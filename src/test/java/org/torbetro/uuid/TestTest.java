/*
 * Captures what test.main prints, restoring System.out even if main throws, and checks for a
 * lowercase version-1 (time-based) UUID URN with variant bits 10 that differs between two runs.
 */
package org.torbetro.uuid;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestTest {

	private static String run() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			test.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	public void printsATimeBasedUrnEachRunAnew() {
		String first = run();
		assertTrue(first, first.matches("urn:uuid:[0-9a-f]{8}-[0-9a-f]{4}-1[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}"));
		assertNotEquals(first, run());
	}
}
