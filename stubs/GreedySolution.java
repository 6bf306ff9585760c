// A stand-in solution, not part of the tester: the contestant's own solution goes in its place.
// Runs as "java stubs/GreedySolution.java". It schedules the jobs in index order, each in one
// interval on the machine that frees first, after its required jobs (plus the transfer time when
// a required job ran on another machine).
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class GreedySolution {
	public static void main(String[] args) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		StringTokenizer st = new StringTokenizer(in.readLine());
		int machines = Integer.parseInt(st.nextToken());
		int jobs = Integer.parseInt(st.nextToken());
		long transfer = Long.parseLong(st.nextToken());
		long[] speeds = new long[machines];
		for (int i = 0; i < machines; i++) speeds[i] = Long.parseLong(in.readLine().trim());

		long[] free = new long[machines];
		long[] end = new long[jobs];
		int[] machine = new int[jobs];
		StringBuilder out = new StringBuilder().append(jobs).append('\n');
		for (int i = 0; i < jobs; i++) {
			st = new StringTokenizer(in.readLine());
			long length = Long.parseLong(st.nextToken());
			st.nextToken(); // setup time: never paid, since no job is interrupted
			int m = 0;
			for (int k = 1; k < machines; k++) if (free[k] < free[m]) m = k;
			long start = free[m];
			while (st.hasMoreTokens()) {
				int r = Integer.parseInt(st.nextToken());
				start = Math.max(start, end[r] + (machine[r] == m ? 0 : transfer));
			}
			end[i] = start + (length + speeds[m] - 1) / speeds[m];
			machine[i] = m;
			free[m] = end[i];
			out.append(start).append(' ').append(end[i]).append(' ').append(i).append(' ').append(m).append('\n');
		}
		System.out.print(out);
		System.out.flush();
	}
}
