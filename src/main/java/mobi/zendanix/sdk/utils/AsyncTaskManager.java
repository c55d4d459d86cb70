/*
 * Runs network requests and file downloads for BehaviorManager behaviors on a shared thread pool
 * and reports the results through a Handler. execute picks a Runnable by behavior.type. Each
 * Runnable reads its inputs from behavior.data and writes any response text back into data[0]. It
 * then posts a Message whose what is the task code and whose arg1 is a success flag or a percent.
 * mHandler turns progress into callback.onInfo and completion into BehaviorManager.endBehavior, so
 * the behavior's seq must be appended to BehaviorManager before its callbacks fire.
 */
package mobi.zendanix.sdk.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mobi.zendanix.sdk.common.Logs;
import mobi.zendanix.sdk.model.RApp;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AsyncTaskManager {

    /**
     * Task codes for behavior.type and Message.what; they are separate from the Behavior.TYPE_*
     * values 0 to 24.
     */
    public final static int TYPE_DOWNLOAD_GONGLUE = 1000;
    public final static int TYPE_GET_DATA         = 1001;
    public final static int TYPE_POST_DATA        = 1002;
    public final static int TYPE_DOWNLOAD_INFO    = 1003;
    public final static int TYPE_DOWNLOAD_RECOMMEND_APP = 1004;
    public final static int TYPE_DOWNLOAD_RECOMMEND_APP_BITMAP = 1005;

    public ThreadPoolExecutor mExecutor;

    /**
     * Under ThreadPoolExecutor rules, up to 4 threads start for new tasks and further tasks wait
     * in the 50-slot queue. Threads 5 and 6 start only when that queue is full and stop after 10
     * idle seconds. With 6 busy threads and 50 queued tasks, mExecutor.execute throws
     * RejectedExecutionException to the caller of execute.
     */
    private final int CORE_POOL_SIZE = 4;
    private final int MAXIMUM_POOL_SIZE = 6;
    private final int KEEP_ALIVE_TIME= 10;
    private final int BLOCKING_QUEUE_SIZE = 50;

    public static AsyncTaskManager mInstance;

    /**
     * The first call builds the instance, and with it mHandler through the no-argument Handler
     * constructor. That call must therefore come from a thread with a Looper, which is where every
     * callback below then runs.
     */
    public static AsyncTaskManager getInstance(){
        if (mInstance == null) {
            mInstance = new AsyncTaskManager();
        }
        return mInstance;
    }

    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage still runs any Message callback or handleMessage; the switch
            // only adds the routing below.
            super.dispatchMessage(msg);

            switch (msg.what) {
            // arg1 is the percent sent by a download Runnable; it goes straight to onInfo and
            // leaves BehaviorManager's queue untouched.
            case TYPE_DOWNLOAD_INFO:
                BehaviorManager.Behavior bInfo = (BehaviorManager.Behavior) msg.obj;
                bInfo.callback.onInfo(bInfo, msg.arg1);
                break;
            case TYPE_GET_DATA:
            case TYPE_POST_DATA:
            case TYPE_DOWNLOAD_RECOMMEND_APP:
            case TYPE_DOWNLOAD_RECOMMEND_APP_BITMAP:
            case TYPE_DOWNLOAD_GONGLUE:
                // arg1 is 1 for success; endBehavior then calls onFinished, or onFailed with errNo
                // -1, and drops the behavior and its timeout.
                boolean success = (msg.arg1 == 1) ? true :false;
                BehaviorManager.Behavior b = (BehaviorManager.Behavior) msg.obj;
                BehaviorManager.getInstance().endBehavior(b.seq,success);
                break;
            }
        }
    };


    private AsyncTaskManager(){
        mExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(BLOCKING_QUEUE_SIZE));
    }

    /**
     * Returns false without queueing for every other code, including DOWNLOAD_INFO and
     * DOWNLOAD_GONGLUE. True only means the Runnable was handed to the pool; the outcome arrives
     * later through mHandler.
     */
    public boolean execute(BehaviorManager.Behavior behavior){
        Runnable r = null;
        switch(behavior.type){
        case TYPE_GET_DATA:
            r = new GetData(behavior);
            break;
        case TYPE_POST_DATA:
            r = new PostData(behavior );
            break;
        case TYPE_DOWNLOAD_RECOMMEND_APP:
            r = new RAppDownload(behavior);
            break;
        case TYPE_DOWNLOAD_RECOMMEND_APP_BITMAP:
            r = new RAppBitmapDownload(behavior);
            break;
        default:
            return false;
        }
        mExecutor.execute(r);
        return true;
    }

    /**
     * Expects the URL, body and content type as Strings in data[0..2]. On return data[0] holds the
     * response body, or "clear list" for any non-200 status.
     */
    class PostData implements Runnable {

        BehaviorManager.Behavior mBehavior;

        public PostData(BehaviorManager.Behavior b) {
            mBehavior = b;
        }

        @Override
        public void run() {
            Logs.e("kke", "PostData");
            String url = (String) mBehavior.data[0];
            String body = (String) mBehavior.data[1];
            String content_type = (String) mBehavior.data[2];
            Logs.e("kke", "post url:" + url);
            Logs.e("kke", "post body:" + body);
            Logs.e("kke", "post content_type:" + content_type);

            HttpPost httpRequest = new HttpPost(url);
            try {
                StringEntity entity = new StringEntity(body, content_type, "UTF-8");
                // The constructor encodes body as UTF-8; setContentType then sets the Content-Type
                // header to content_type exactly as given.
                entity.setContentType(content_type);
                httpRequest.setEntity(entity);
            } catch (UnsupportedEncodingException e1) {
                // If the entity cannot be built, the POST is still sent, without a body.
                e1.printStackTrace();
            }
            HttpClient httpClient = new DefaultHttpClient();
            boolean result = false;
            try {
                HttpResponse httpResponse = httpClient.execute(httpRequest);

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String jsonString = EntityUtils.toString(httpEntity);
                    mBehavior.data[0] = jsonString;
                }else{
                    mBehavior.data[0] = "clear list";
                }
                // Any completed exchange counts as success, non-200 included; only an exception
                // leaves result false, with data[0] still the URL.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.obj = mBehavior;
            msg.what = TYPE_POST_DATA;
            msg.arg1 = result ? 1 : 0;
            mHandler.sendMessage(msg);
        }
    }

    class GetData implements Runnable {

        BehaviorManager.Behavior mBehavior;

        public GetData(BehaviorManager.Behavior b) {
            mBehavior = b;
        }

        @Override
        public void run() {
            Logs.e("kke", "GetData");
            String url = (String) mBehavior.data[0];
            Logs.e("kke", "get url:" + url);

            HttpGet httpRequest = new HttpGet(url);
            HttpClient httpClient = new DefaultHttpClient();
            boolean result = false;
            try {
                HttpResponse httpResponse = httpClient.execute(httpRequest);

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = httpResponse.getEntity();

                    // Decodes as UTF-8 unless the response names its own charset.
                    mBehavior.data[0] = EntityUtils.toString(httpEntity, "UTF-8");
                }
                // A non-200 status also reports success but leaves data[0] holding the request
                // URL.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.obj = mBehavior;
            msg.what = TYPE_GET_DATA;
            msg.arg1 = result ? 1 : 0;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 下载推荐应用
     * 
     */
    class RAppDownload implements Runnable {

        BehaviorManager.Behavior mBehavior;
        /**
         * Last percent sent as TYPE_DOWNLOAD_INFO; starting at 0 means the first report comes at
         * 10% or more.
         */
        int mProgressRate = 0;

        public RAppDownload(BehaviorManager.Behavior b) {
            mBehavior = b;
        }

        @Override
        public void run() {
            Logs.e("kke", "RAppDownload");

            String url = (String) mBehavior.data[0];
            RApp ra = (RApp) mBehavior.data[1];
            if (url.startsWith("public://")) {
                url = Utils.getFileServerPath(url);
            }
            Logs.e("kke", "download url:" + url);

            boolean result = false;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL u = new URL(url);
                URLConnection conn = u.openConnection();
                conn.connect();
                is = conn.getInputStream();
                int fileSize = conn.getContentLength();
                Logs.e("kke", "fileSize = " + fileSize);

                int downloadSize = 0;
                // getContentLength is -1 when the server sends no length, and a fileSize below 1
                // skips writing and reports failure, since the percent needs a positive divisor.
                if (fileSize >= 1 && is != null) {
                    File file = new File(Utils.getRecommendAppLocalPath(ra));
                    // An earlier file at this path is deleted first; an error mid-transfer leaves
                    // the partly written file.
                    if (file.exists()) {
                        file.delete();
                    }

                    fos = new FileOutputStream(file);
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                        downloadSize += len;
                        // The long multiply keeps downloadSize * 100 within range for files past
                        // about 21 MB; 3072 of 5000 bytes gives 307200 / 5000 = 61.
                        int newRate = (int) (downloadSize * 100L / fileSize);
                        // Reports only in steps of at least 10 points. With a 5000-byte file and
                        // full 1024-byte reads, the rates 20, 40, 61, 81 and 100 are each sent.
                        if (newRate >= mProgressRate + 10) {
                            mProgressRate = newRate;
                            Message msg = new Message();
                            msg.obj = mBehavior;
                            msg.what = TYPE_DOWNLOAD_INFO;
                            msg.arg1 = newRate;
                            mHandler.sendMessage(msg);
                        }
                    }
                    // Closing inside the try means an error on close leaves result false.
                    is.close();
                    fos.close();
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.close(is);
                Utils.close(fos);
            }
            // Sent on every path, after any progress messages, so the handler sees completion
            // last.
            Message msg = new Message();
            msg.obj = mBehavior;
            msg.what = TYPE_DOWNLOAD_RECOMMEND_APP;
            msg.arg1 = result ? 1 : 0;
            mHandler.sendMessage(msg);
        }
    }

    class RAppBitmapDownload implements Runnable {

        BehaviorManager.Behavior mBehavior;
        int mProgressRate = 0;

        public RAppBitmapDownload(BehaviorManager.Behavior b) {
            mBehavior = b;
        }

        @Override
        public void run() {
            Logs.e("kke", "RAppBitmapDownload");

            String url = (String) mBehavior.data[0];
            RApp ra = (RApp) mBehavior.data[1];
            Logs.e("kke", "download url:" + url);
            // Only the text after the last '/' is encoded: a/b/my icon.png keeps a/b/ and becomes
            // a/b/my%20icon.png. With no '/', index is -1 and the whole URL is encoded.
            int index = url.lastIndexOf("/");

            // 路径中的空格要编码为%20，表单编码的“+”会被当作文件名的一部分
            url = url.substring(0, index+1) + URLEncoder.encode(url.substring(index+1, url.length())).replace("+", "%20");
            Logs.e("kke", "encode url:" + url);

            boolean result = false;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL u = new URL(url);
                URLConnection conn = u.openConnection();
                conn.connect();
                is = conn.getInputStream();
                int fileSize = conn.getContentLength();
                Logs.e("kke", "fileSize = " + fileSize);

                int downloadSize = 0;
                if (fileSize >= 1 && is != null) {
                    File file = new File(Utils.getRecommendAppImageLocalPath(ra));
                    if (file.exists()) {
                        file.delete();
                    }

                    fos = new FileOutputStream(file);
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                        downloadSize += len;
                        int newRate = (int) (downloadSize * 100L / fileSize);
                        // Any rise of one point is reported, so roughly one message per percent.
                        if (newRate > mProgressRate) {
                            mProgressRate = newRate;
                            Message msg = new Message();
                            msg.obj = mBehavior;
                            msg.what = TYPE_DOWNLOAD_INFO;
                            msg.arg1 = newRate;
                            mHandler.sendMessage(msg);
                        }
                    }
                    is.close();
                    fos.close();
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.close(is);
                Utils.close(fos);
            }
            Message msg = new Message();
            msg.obj = mBehavior;
            msg.what = TYPE_DOWNLOAD_RECOMMEND_APP_BITMAP;
            msg.arg1 = result ? 1 : 0;
            mHandler.sendMessage(msg);
        }
    }

}
