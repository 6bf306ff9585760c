/*
 * Tests a scheduling tester by scoring a fixed three-job, two-machine case against hand-written
 * schedule lines "start end job machine". Each test checks the exact stdout and the score: a
 * rejected schedule prints one message and scores 0, and a valid one scores its makespan. captured
 * swaps System.out and System.err for buffers around each call. Other tests check that generation
 * is repeatable per seed, that requirement lists are ordered within the previous 1000 jobs, and
 * that a wrong argument count prints the usage text.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class ProcessorSchedulingTest {
	static final String NL = System.lineSeparator();

	/** Runs run with System.out and System.err captured; returns what each printed. */
	static String[] captured(Runnable run) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			run.run();
		} finally {
			// Restoring in finally keeps later tests printing to the real streams even when run
			// throws.
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] {o.toString(), e.toString()};
	}

	/** An instance from the constructor with no arguments: it stops before generating or starting anything. */
	static ProcessorScheduling blank() {
		// A one-slot array lets the lambda hand the instance out, since a lambda cannot assign a
		// local variable.
		ProcessorScheduling[] made = new ProcessorScheduling[1];
		captured(() -> made[0] = new ProcessorScheduling(new String[0]));
		return made[0];
	}

	// Machine 0 has speed 1000, machine 1 speed 2000; job 1 requires job 0; moving between machines takes 5.
	final ProcessorScheduling tester = blank();
	{
		tester.speeds = new int[] {1000, 2000};
		tester.jobs = new int[] {10000, 4000, 3000};
		tester.setup = new int[] {2, 1, 1};
		tester.requirements = new int[][] {{}, {0}, {}};
		tester.transfer = 5;
	}
	/**
	 * Written from inside the lambda in printed, for the same reason.
	 */
	double score;

	String printed(String... lines) {
		return captured(() -> score = tester.score(lines))[0];
	}

	@Test
	void testsTheStandInSolutionEndToEnd() {
		// matches() needs the whole stdout to be that single "score = x" line, so any extra output
		// fails the test.
		String out = captured(() -> new ProcessorScheduling(new String[] {"java stubs/GreedySolution.java", "46"}))[0];
		Matcher m = Pattern.compile("score = (\\S+)" + NL).matcher(out);
		assertTrue(m.matches(), out);
		assertTrue(Double.parseDouble(m.group(1)) > 0, out);
	}

	@Test
	void validScheduleScoresItsMakespan() {
		// Job 0 runs 10000/1000 = 10 units and ends at 10. Job 1 is on the other machine, so it
		// waits 5 for the transfer and starts at 15, ending at 15 + 4000/2000 = 17.
		assertEquals("", printed("0 10 0 0", "15 17 1 1", "0 2 2 1"));
		assertEquals(17, score);
	}

	@Test
	void transferTimeAppliesOnlyAcrossMachines() {
		assertEquals("", printed("0 10 0 0", "10 14 1 0", "0 2 2 1"));
		assertEquals(14, score);
		// On machine 1, job 1 cannot start before 10 + 5 = 15, so starting at 14 is rejected.
		assertEquals("You didn't finish all the requirements for job 1 before you started it." + NL,
				printed("0 10 0 0", "14 16 1 1", "0 2 2 1"));
		assertEquals(0, score);
	}

	@Test
	void interruptedJobPaysSetupWhenPausedAndWhenResumed() {
		// 10 units of work: 5 - 2 before the pause, then 9 - 2 after it.
		assertEquals("", printed("0 5 0 0", "5 14 0 0", "14 18 1 0", "0 2 2 1"));
		assertEquals(18, score);
		// Job 0 now gets only (5-0-2 + 13-5-2) × 1000 = 9000 of its 10000 work.
		assertEquals("You didn't finish all jobs." + NL, printed("0 5 0 0", "5 13 0 0", "13 17 1 0", "0 2 2 1"));
		assertEquals(0, score);
	}

	@Test
	void rejectsEachFaultWithItsMessage() {
		String[][] cases = {
			{"You can't start a job before time 0", "-1 10 0 0"},
			{"The end time must be greater than the start time", "5 5 0 0"},
			{"No job may run beyond time 1E10", "0 10000000001 0 0"},
			{"Invalid job index", "0 10 3 0"},
			{"Invalid machine index", "0 10 0 2"},
			{"Your return was not formatted properly.", "0 10 0"},
			{"You have overlapping RUN intervals.", "0 10 0 0", "15 17 1 1", "9 12 2 0"},
			{"You can't run a job on more than one machine.", "0 5 0 0", "5 10 0 1", "15 17 1 1", "0 2 2 1"},
			{"You didn't finish all jobs.", "0 10 0 0", "15 17 1 1"},
			{"You didn't finish all the requirements for job 1 before you started it.", "0 10 0 0", "0 2 1 1", "2 4 2 1"},
		};
		for (String[] c : cases) {
			// Drops the expected message in the first slot, leaving only the schedule lines.
			String[] lines = Arrays.copyOfRange(c, 1, c.length);
			assertEquals(c[0] + NL, printed(lines), c[0]);
			assertEquals(0, score, c[0]);
		}
	}

	@Test
	void generatesTheSameCaseFromTheSameSeedWithRequirementsInTheWindow() {
		ProcessorScheduling a = blank(), b = blank();
		a.generate(597);
		b.generate(597);
		assertEquals(a.transfer, b.transfer);
		assertArrayEquals(a.speeds, b.speeds);
		assertArrayEquals(a.jobs, b.jobs);
		assertArrayEquals(a.setup, b.setup);
		assertArrayEquals(a.requirements, b.requirements);
		assertTrue(a.jobs.length > 1000);
		for (int i = 0; i < a.jobs.length; i++) {
			// For i = 1500, previous starts at 499, so requirements must rise strictly from 500 up
			// to 1499.
			int previous = Math.max(0, i - 1000) - 1;
			for (int r : a.requirements[i]) {
				assertTrue(r > previous && r < i, "job " + i + " requires " + r);
				previous = r;
			}
		}
	}

	@Test
	void printsUsageForWrongArgumentCount() {
		// Index 1 is stderr, where the usage line goes.
		assertEquals("Usage: java -Xmx1024M -jar ProcessorScheduling.jar <command> <seed>" + NL,
				captured(() -> ProcessorScheduling.main(new String[] {"x"}))[1]);
	}
}
