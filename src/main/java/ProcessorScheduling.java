/*
 * Builds a random scheduling instance from a seed, runs an external solver command, sends it the
 * instance on its standard input, reads its answer lines and prints a score. generate fills the
 * shared fields that both the constructor's input writer and score read, so it must run first.
 * score groups answer lines per machine, overlap sorts each machine's intervals by start time, and
 * a simulation then tracks work done per job. The score is the latest end time of any job, or 0
 * after a fatal error. ErrorReader echoes the solver's error stream meanwhile.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.StringTokenizer;

/*

What this class does: it launches your solution, generates a test case, feeds it to your code,
reads your return, checks correctness of your solution, and, if the solution is correct, designates a score for it.

*/

public class ProcessorScheduling {
	
	/**
	 * requirements[i] holds indices of earlier jobs, ascending and at most 1000 back, that must
	 * end before job i first starts.
	 */
	int [][] requirements;
	int [] jobs;
	int []setup;
	int [] speeds;
	/**
	 * Extra delay a prerequisite needs when it ran on a different machine than the job depending
	 * on it.
	 */
	int transfer;
	
	
	/**
	 * Chance in [0, 0.05) that each job in the window becomes a prerequisite.
	 */
	double prob;
	double skew;
	
	/**
	 * When true, generate stops after sizing speeds and jobs, leaving requirements and setup
	 * unset.
	 */
	boolean fast = false;
	
	/*
	 * Generates the test case deterministically from the given seed.
	 */
	
	
	void generate(long seed){
		
		/*
		 * Random generator
		 */
		
		Random r = null;
		try{
			// Seeding right after getInstance makes the whole sequence depend on the seed alone.
			r = SecureRandom.getInstance("SHA1PRNG");
			r.setSeed(seed);
		}catch(Exception e){
			e.printStackTrace();			
		}
		
		
		prob = r.nextDouble()/20.0;
		skew = r.nextDouble()*2.0;

		
		transfer = r.nextInt(1000)+1;
		
		// 10 to 100 machines and 10 to 500000 jobs.
		speeds = new int[r.nextInt(91)+10];
		jobs = new int[r.nextInt(499991)+10];
		
		if(fast)return;
		
		requirements = new int[jobs.length][];
		setup = new int[jobs.length];
		
		//speeds
		
		for(int i=0;i<speeds.length;i++){
			speeds[i] = r.nextInt(9001)+1000;
		}
			
		boolean []linked = new boolean[jobs.length];
		// Links are drawn from a second generator seeded from r, so r is spent only on lengths and
		// setup times inside the loop.
		Random r2 = new Random(r.nextLong());
			
		
		//jobs and requirements
		for(int i=0;i<jobs.length;i++){
			do{
				// Since the draw is below 1, lengths are at least 1000; e.g. draw 0.25 with skew
				// 0.5 gives 1000/0.0625 = 16000. Results above 1e9 are drawn again.
				jobs[i] = (int)(1000/Math.pow(r.nextDouble(),1/skew));
			}while(jobs[i]>1000000000);
				
			setup[i] = r.nextInt(10000)+1;
			
			int count = 0;
			
			for(int j=Math.max(0,i-1000);j<i;j++){
				linked[j] = (r2.nextDouble()<prob);
				count+= (linked[j]? 1:0); 
			}
				
			// Counting first sizes the array exactly; the second pass copies links in ascending
			// order.
			requirements[i] = new int[count];
			
			int filled = 0;
			
			for(int j=Math.max(0,i-1000);j<i;j++){
				if(linked[j])requirements[i][filled++] = j;
			}
		}
			
	}
	
	/*
	 * Checks whether any machine has overlapping run intervals
	 */
	
	boolean overlap(ArrayList<long[]> [] ins){
		for(int i=0;i<ins.length;i++){
			// Comparing the sign of the difference avoids truncating a long to int.
			Collections.sort(ins[i],new Comparator<long[]>() {
				public int compare(long[]o1,long[]o2){
					long d = o1[0]-o2[0];
					if(d>0)return 1;
					if(d<0)return -1;
					return 0;
				}
			});
			for(int j=0;j+1<ins[i].size();j++){
				long[] previous = ins[i].get(j);
				long[] next = ins[i].get(j+1);
				// Touching intervals, where the next start equals the previous end, are allowed.
				if(next[0]<previous[1])return true;
			}
		}
		return false;
	}
	
	/*
	 * This method generates the score of the provided solution
	 */
	
	public double score(String[] ans){
		long score;
		
		try{
			
			ArrayList<long[]>[] run = new ArrayList[speeds.length];
			
			for(int i=0;i<speeds.length;i++)run[i] = new ArrayList<long[]>();
			
		try{
			for(int y=0;y<ans.length;y++){
				// Each line is "start end job machine"; a missing or malformed token throws and is
				// reported as a format error.
				StringTokenizer st = new StringTokenizer(ans[y]);
				
				long[] action = new long[3];
				
				action[0] = Long.parseLong(st.nextToken());
				action[1] = Long.parseLong(st.nextToken());
				action[2] = Long.parseLong(st.nextToken());
				int ind = Integer.parseInt(st.nextToken());
				
				if(action[0] < 0){addFatalError("You can't start a job before time 0");return 0;}
				if(action[1] <= action[0]){addFatalError("The end time must be greater than the start time");return 0;}
				if(action[1] > 10000000000L){addFatalError("No job may run beyond time 1E10");return 0;}
				
				if(action[2]<0 || action[2]>=jobs.length){addFatalError("Invalid job index");return 0;}
				if(ind<0 || ind>=speeds.length){addFatalError("Invalid machine index");return 0;}
				
				run[ind].add(action);
								
				
			}
		}catch(Exception e){
			addFatalError("Your return was not formatted properly.");
			e.printStackTrace();
			return 0;
		}
		if(overlap(run)){addFatalError("You have overlapping RUN intervals.");return 0;}
		
		int [] machine = new int [jobs.length];
		long [] current = new long[jobs.length];
		long [] scheduled = new long[jobs.length];
		long [] end = new long[jobs.length];
		
		Arrays.fill(machine,-1);
		
		//simulate
		
		score = 0;
		
		// Intervals are already sorted by start, so each job's progress is accumulated in time
		// order on its machine.
		for(int i=0;i<run.length;i++){
			for(int j=0;j<run[i].size();j++){
				long[] t = run[i].get(j);
				int job = (int)t[2];
				long howMuch = (t[1]-t[0]);
				if(machine[job]==-1){
					scheduled[job] = t[0];
					machine[job] = i;
				}else if(machine[job]!=i){
					addFatalError("You can't run a job on more than one machine.");
					return 0;
				}else{
					//resuming on the same machine costs the setup time again
					howMuch-=setup[job];
				}
				// Work is time times speed. Example: length 50000, speed 1000, setup 10, a first
				// 30-unit interval gives 30000 < 50000, so progress becomes 20. A resumed interval
				// loses setup once before this check and again if it still doesn't finish; the
				// interval reaching the length sets end.
				if((current[job]+howMuch)*speeds[i] < jobs[job]){
					//not finished in this interval: the setup time is deducted
					howMuch-=setup[job];
				}else{
					end[job] = t[1];
				}
				// Clamping keeps progress from going down when setup exceeds the interval.
				if(howMuch < 0)howMuch = 0;
				current[job] += howMuch;
			}
		}
			
		
		//check all the jobs finished.
		for(int i=0;i<current.length;i++){
			score = Math.max(score, end[i]);
			// Any finished job has end greater than a start of at least 0, so 0 means it never
			// completed.
			if(end[i]==0){addFatalError("You didn't finish all jobs.");return 0;}
		}
			
		//check all requirements satisfied.
		for(int i=0;i<jobs.length;i++){
			for(int j=0;j<requirements[i].length;j++){
				if(requirements[i][j] == -1)break;
				int job = requirements[i][j];
								
				// Compares against the job's first start; e.g. prerequisite ending at 500 on
				// another machine with transfer 20 requires start ≥ 520.
				if(scheduled[i]<end[job] + (machine[i]==machine[job]?0:transfer)){addFatalError("You didn't finish all the requirements for job "+i+" before you started it.");return 0;}
			
			}
		}
		
		
			
		}catch(Exception e){
			addFatalError(e.toString());
			StackTraceElement[] tr = e.getStackTrace();
			for(int i=0;i<tr.length;i++)addFatalError(tr[i].toString());
			return 0;
		}
		
		return score;
	}

	BufferedReader in;
	OutputStream out;
	
	public ProcessorScheduling(String[]args){
	
		try{
		
		Runtime rt = Runtime.getRuntime();
		
		// args[1] is the seed; the instance must exist before it is written to the solver.
		generate(Long.parseLong(args[1]));
		
		
		/*
		 * Run your solution.
		 */
				
		final Process proc = rt.exec(args[0]);
		
		//Kill your solution when we exit
		
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
		    public void run() { proc.destroy(); }
		}));
		
		
		
		//Take care of error stream
		
		
		ErrorReader er = new ErrorReader(proc.getErrorStream());
		
		
		// Draining stderr on its own thread keeps the solver from blocking on a full error pipe.
		er.start();
		
		//input output to your return
		out = proc.getOutputStream();
		in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		
		
		//tell your solution about the input
		StringBuffer ret = new StringBuffer();
		
		// Header is "machines jobs transfer", then one speed per line, then one line per job:
		// "length setup prerequisites...".
		ret.append(speeds.length).append(' ').append(jobs.length).append(' ').append(transfer).append('\n');
		for(int i=0;i<speeds.length;i++){
			ret.append(speeds[i]).append('\n');
		}
		out.write(ret.toString().getBytes());
		
		//one line per job: length, setup time and required jobs
		String[] jobLines = new String[jobs.length];
		
		for(int i=0;i<jobLines.length;i++){
			 ret.delete(0,ret.length());
			 ret.append(jobs[i]).append(' ').append(setup[i]);
			 
			 for(int j=0;j<requirements[i].length;j++){
				 if(requirements[i][j]!=-1)ret.append(' ').append(requirements[i][j]);
			 }
			 			 
	    	 jobLines[i] = ret.toString();
	     }
		
		for(int i=0;i<jobs.length;i++){
			 out.write((jobLines[i]+'\n').getBytes());
		}
		
		// Flushing before reading keeps the solver from waiting for unsent input.
		out.flush();
		
		// The first line gives the number of answer lines; blank lines after it are skipped and
		// not counted.
		int q = Integer.parseInt(in.readLine());
		
		String[] ans = new String[q];
		
		//Read the answer, skipping blank lines
		
		for(int i=0;i<q;i++){
			ans[i] = in.readLine();
			if(ans[i].trim().length()==0)i--;
		}		
		System.out.println("score = "+score(ans));
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
			
		
	}
	
	
	
	
	/**
	 * Errors go to standard output, alongside the score line.
	 */
	void addFatalError(String message){
		System.out.println(message);		
	}
	
	
	 public static void main(String[]args){
		if (args.length != 2) {
		    System.err.println("Usage: java -Xmx1024M -jar ProcessorScheduling.jar <command> <seed>");
			return;
		}
		new ProcessorScheduling(args);		 
	}
	
	public class ErrorReader extends Thread{
		InputStream error;
		public ErrorReader(InputStream is){
			error = is;
		}
		public void run(){
			try{
				byte[] ch = new byte[50000];
				int read;
				// Copies until read signals end of stream by returning -1.
				while((read = error.read(ch)) > 0){
					String s = new String(ch,0,read);
					System.out.print(s);
					System.out.flush();
				}
			}catch(Exception e){
				System.err.println("Failed to read from stderr");
								
			}			
		}
	}
}
