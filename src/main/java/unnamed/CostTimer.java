/*
 * Measures wall-clock milliseconds between start and stop, and logs them under CloudPref with a
 * name tagged by transport.
 */
package unnamed;

public class CostTimer {
	
	private long startTime = 0;
	private String name;
	public CostTimer(String name,boolean isUseTcp){
		this.name = name;
		if(isUseTcp)
			this.name +=" use tcp";
		else
			this.name +=" use http";
		
	}
	
	public void start(){
		startTime = System.currentTimeMillis();
	}
	
	public long stop(){
		long time = System.currentTimeMillis()-startTime;
		CrashReporter.i("CloudPref",  name+" time cost(ms):"+time);
		return time;
	}

}
