/*
 * Tracks pending behaviors by seq and delivers their start, end and timeout to each behavior's
 * callback. appendBehavior queues a Behavior and calls onStart. endBehavior finds it by seq, calls
 * onFinished or onFailed and drops it. If that seq is not queued yet, endBehavior records the
 * outcome so a later appendBehavior finishes it at once. Timeouts are absolute deadlines in
 * sTimeOutQueue, scanned each second by a lazily started thread that waits while the queue is
 * empty. appendBehavior, endBehavior and the timeout methods lock the instance, so callbacks fired
 * from them run holding that lock.
 */
package mobi.zendanix.sdk.utils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BehaviorManager{

    /**
     * An inner class, so each instance belongs to a BehaviorManager.
     */
    public final class Behavior {
        public final static int TYPE_LOGIN                                   = 0;
        public final static int TYPE_DOWNLOADING                             = 1;
        public final static int TYPE_UPLOADING                               = 2;
        public final static int TYPE_JOINGROUP                               = 3;
        public final static int TYPE_UPDATE_GROUP_ALL                        = 4;
        public final static int TYPE_SEND_MSG                                = 5;
        public final static int TYPE_SEARCH_FRIEND                           = 6;
        public final static int TYPE_EXIT_GROUP_CHAT                         = 7;
        public final static int TYPE_GET_FRIEND_DETAIL                       = 8;
        public final static int TYPE_UPDATE_PERSONAL_USER_SAY                = 9;
        public final static int TYPE_GET_VERIFICATION_CODE                   = 10;
        public final static int TYPE_UPDATE_PERSONAL_SEX                     = 11;
        public final static int TYPE_UPDATE_PERSONAL_BIRTH                   = 12;
        public final static int TYPE_UPDATE_PERSONAL_WEIBO                   = 13;
        public final static int TYPE_UPDATE_PERSONAL_BLOG                    = 14;
        public final static int TYPE_UPDATE_PERSONAL_EMAIL                   = 15;
        public final static int TYPE_UPDATE_PERSONAL_NICKNAME                = 16;
        public final static int TYPE_LOGOUT                                  = 17;
        public final static int TYPE_UPLOAD_SELF_AVATAR                      = 18;
        public final static int TYPE_DOWNLOAD_SELF_AVATAR                    = 19;
        public final static int TYPE_DOWNLOAD_FRIEND_AVATAR                  = 20;
        public final static int TYPE_SPECIFIC_AVATAR                         = 21;
        public final static int TYPE_REGISTER                                = 22;
        public final static int TYPE_RECOMMENDED_FRIEND                      = 23;
        public final static int TYPE_CLOUD_SYNC_LOGIN                        = 24;
        /**
         * Lookup key for every method here; appendBehavior refuses a second queued Behavior with
         * the same seq.
         */
        public int seq;
        public int type;
        public Object[] data;
        public BehaviorCallBack callback; 
        public void setCallBack(BehaviorCallBack cb) {
            callback = cb;
        }
    }

    /**
     * onStart fires on append and onInfo with a download percent. Then onFinished or onFailed
     * fires if the behavior ends or times out while still queued.
     */
    public interface BehaviorCallBack {
        public void onStart(Behavior behavior);
        public void onInfo(Behavior behavior, int rate);
        public void onFinished(Behavior behavior);
        public void onFailed(Behavior behavior, int errNo);
    }
    
    /** entity_seq：客户端给 server 的序列号 */
    public boolean appendBehavior(int entity_seq,int type, 
            Object[] data,BehaviorManager.BehaviorCallBack cb) {
        // Passes -1, which schedules no timeout because only positive values are scheduled.
        return appendBehavior(entity_seq, type, data, cb, -1);
    }
    
    /** entity_seq：客户端给 server 的序列号，timeOut：超时时间（秒） */
    public boolean appendBehavior(int entity_seq,int type, Object[] data,
            BehaviorManager.BehaviorCallBack cb, long timeOut){
        Behavior b = new Behavior();
        b.seq = entity_seq;
        b.type = type;
        b.data = data;
        b.setCallBack(cb);
         return appendBehavior(b, timeOut);
    }
    
    public boolean appendBehavior(Behavior b){
        return appendBehavior(b,-1);
    }
    /**
     * Returns false and calls nothing if the seq is already queued. Otherwise onStart runs before
     * queueing, even when a stored result ends the behavior in this same call.
     */
    public   	synchronized boolean appendBehavior(Behavior b,long timeOut){
    	
    	
        if (sQueue == null) {
            sQueue = new ConcurrentLinkedQueue<BehaviorManager.Behavior>();
        }
        for (Behavior item : sQueue ) {
            if (item.seq == b.seq) {
                return false;
            }
        }
        if (b.callback != null) {
            b.callback.onStart(b);
        }
        sQueue.add(b);
        
        boolean addTimeout = true;
        if (sEndStack != null) {
            // Early results are stored as ±(seq+1). For example, endBehavior(0, false) beforehand
            // stored -1, so appending seq 0 matches 1, calls onFailed with errNo -1 and skips the
            // timeout.
            for (Integer s : sEndStack) {
                if (Math.abs(s) == b.seq + 1) {
                    endBehavior(b.seq, s > 0 ? true : false);
                    sEndStack.remove(s);
                    addTimeout = false;
                    break;
                }
            }
            if (lastCheckTime < 0) {
                lastCheckTime = System.currentTimeMillis();
            }
        }
        
        // Scheduled only for timeOut > 0 and only if no early result ended the behavior above.
        if(addTimeout && timeOut > 0){
        	addBehaviorTimeOut(b.seq, timeOut);
        }
        return true;
    }
    
    /**
     * timeOut is an absolute deadline in epoch milliseconds.
     */
    public class BehaviorTimeOut{
        public int seq;
        public long timeOut;
    }
    
    private TimeOutCheckingThread thread;
    /**
     * Re-adding a seq only moves its deadline, for example 30 becomes now + 30000 ms. The first
     * new entry starts the checker thread, and each new entry wakes it if it is waiting.
     */
    private synchronized boolean addBehaviorTimeOut(int seq ,long timeOut){
    	if (sTimeOutQueue == null) {
			sTimeOutQueue = new ConcurrentLinkedQueue<BehaviorManager.BehaviorTimeOut>();
		}
    	
    	for(BehaviorTimeOut b : sTimeOutQueue){
    		if(b.seq == seq){
    			b.timeOut = timeOut * 1000 + System.currentTimeMillis();
    			return true;
    		}
    	}
    	BehaviorTimeOut bt = new BehaviorTimeOut();
    	bt.seq = seq;
    	bt.timeOut =timeOut * 1000 + System.currentTimeMillis();
    	sTimeOutQueue.add(bt);
    	
    	if(thread == null){
    		synchronized (TimeOutCheckingThread.class) {
    			if(thread == null){
    				thread = new TimeOutCheckingThread();
    				thread.start();
				}
			}
    	}
    		  // 在线程的锁内检查waiting：线程检查完队列、尚未wait时，这里会等到它wait后再唤醒
    		  synchronized (thread) {
    			  if(thread.waiting){
    				 thread.waiting = false;
    				 thread.notify();
    			  }
			}
    	
    	return true;
    }
    
    
    public synchronized boolean  removeBehaviorTimeOut(int seq){
    	
		if(sTimeOutQueue == null || sTimeOutQueue.size() == 0){
			return false;
		}
		
		for(BehaviorTimeOut b : sTimeOutQueue){
			if(b.seq == seq){
				sTimeOutQueue.remove(b);
				return true;
			}
		}
		return false;
    	
    }
    
    private long lastCheckTime = -1;
    private long checkCircle = 200*1000;
    private ConcurrentLinkedQueue<BehaviorTimeOut> sTimeOutQueue;
    
    public class TimeOutCheckingThread extends Thread{
    	boolean waiting = false;

		@Override
		public void run() {
			// An interrupt is caught inside the loop, so interrupting does not stop this thread;
			// deadlines are met only to within about one second.
			while(true){
				try {
					if(sTimeOutQueue != null && sTimeOutQueue.size() != 0){
						checkEndBehaviorTimeOut();
						Thread.sleep(1*1000);
					}else{
						synchronized (this) {
							// Re-checked under the lock, so an entry added since the outer check
							// is not slept through.
							if(sTimeOutQueue == null || sTimeOutQueue.size() == 0){
								waiting = true;
								this.wait();
							}
						}
					}
				} catch (InterruptedException e) {
				}
			}
			
		}
    	
    }
    
    /**
     * Fails each expired entry with errNo -1 and removeTimeout false, then removes the entries
     * here after the loop. If that seq is no longer queued, endBehavior stores a failure for it
     * instead.
     */
    public synchronized boolean  checkEndBehaviorTimeOut(){
    	long now = System.currentTimeMillis();
    	ArrayList<BehaviorTimeOut> removePool = new ArrayList<BehaviorManager.BehaviorTimeOut>();
    	for(BehaviorTimeOut b : sTimeOutQueue){
    		if(b.timeOut <= now ){//当前时间大于需求的结束时间 判断为失败
    			endBehavior(b.seq, false, -1, false);
    			removePool.add(b);
    		}
    	}
    	sTimeOutQueue.removeAll(removePool);
    	return true;
    }
    

    
    /**
     * Drops the behavior and its timeout without calling onFinished or onFailed.
     */
    public synchronized boolean removeBehavior (int seq) {
        if (sQueue == null) {
            return false;
        }
        Behavior b = getBehavior(seq);
        removeBehaviorTimeOut(seq);
        return sQueue.remove(b);
    }
    
    /**
     * Returns null if nothing was ever appended, otherwise a possibly empty list; it takes no
     * lock.
     */
    public ArrayList<Behavior> findBehaviorsByType (int type) {
        if (sQueue == null) {
            return null;
        }
        ArrayList<Behavior> list = new ArrayList<BehaviorManager.Behavior>();
        for (Behavior b : sQueue) {
            if (b.type == type) {
                list.add(b);
            }
        }
        return list;
    }
    
    /**
     * For each match, works like removeBehavior: timeouts go too and no callback fires.
     */
    public synchronized boolean removeBehaviorByType (int type) {
        if (sQueue == null) {
            return false;
        }
        ArrayList<Behavior> list = new ArrayList<BehaviorManager.Behavior>();
        for (Behavior b : sQueue) {
            if (b.type == type) {
                list.add(b);
                removeBehaviorTimeOut(b.seq);
            }
        }
        return sQueue.removeAll(list);
    }
    
    public boolean endBehavior(int seq,boolean success){
        return endBehavior(seq, success, -1);
    }
    
    public boolean endBehavior(int seq,boolean success,int errNo){
    	return endBehavior(seq, success, errNo, true);
    }
    
    /**
     * Always returns true. An unknown seq keeps only its success sign for later, not errNo.
     */
    public synchronized boolean endBehavior(int seq, boolean success, int errNo, boolean removeTimeout){
    	
       Behavior b = getBehavior(seq);
       //请求结束  清除超时任务
       if(removeTimeout){
    	   removeBehaviorTimeOut(seq);
       }
      
    	if (b != null) {
            if (b.callback != null) {
                if (success) {
                    b.callback.onFinished(b);
                }else{
                    b.callback.onFailed(b, errNo);
                }
            }
            sQueue.remove(b);
        } else if (b == null) {
            if (sEndStack == null) {
                sEndStack = new ConcurrentLinkedQueue<Integer>();
            }
            // 存seq+1，使序列号0的结果也带有正负号
            sEndStack.add((success ? 1 : -1) * (seq + 1));
        }
        return true;
    }
    
    public Behavior getBehavior(int seq){
        if (sQueue != null) {
            for (Behavior item : sQueue ) {
                if (item.seq == seq) {
                    return item;
                }
            }
        }
        return null;
    }
    
    /**
     * Empties all three queues without callbacks; the checker thread stays alive and waits, and
     * getSequence keeps counting.
     */
    public void clear(){
    	
        if (sQueue != null) {
            sQueue.clear();
        }
        if (sEndStack != null) {
            sEndStack.clear();
        }
        if (sTimeOutQueue != null) {
            sTimeOutQueue.clear();
        }
        
    }
    
    
    int mSequence = 0;
    /**
     * Hands out 0, 1, 2 and so on under the instance lock, so no two callers share a value.
     */
    public synchronized int getSequence(){
        return mSequence++;
    }
    
    private  ConcurrentLinkedQueue<Behavior> sQueue;
    private ConcurrentLinkedQueue<Integer> sEndStack; 
    
    private static volatile BehaviorManager instance = null;
    /**
     * The volatile field makes the fully built instance visible to threads that skip the lock.
     */
    public static BehaviorManager getInstance() {
        if (instance == null) {
            synchronized (BehaviorManager.class) {
                if (instance == null) {
                    instance = new BehaviorManager();
                }        
            }
        }
        return instance;
    }
    
}
