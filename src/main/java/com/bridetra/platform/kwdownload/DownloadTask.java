/*
 * Downloads one file over HTTP, either as a single stream or, when the server honours Range
 * requests, as chunks of up to 1 MB pulled by several workers writing into the same destination
 * file. runTask starts worker 0, whose first 206 response supplies the total length, fixes the
 * worker count and launches the others; each worker then keeps claiming the next unassigned chunk
 * through the synchronized requestNextChunk. Per-worker progress is kept in a memory-mapped .cfg
 * file beside the destination, so a later resumed run can continue each worker's unread range.
 * Shared counters are updated under the task's lock, and stop, cancel and completion hand control
 * back to DownloadManager's queues.
 */
package com.bridetra.platform.kwdownload;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.utils.LogUtils;
import com.bridetra.platform.kwdownload.task.TaskExecutor;
import com.bridetra.platform.kwdownload.utils.FileUtil;
import com.bridetra.platform.kwdownload.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 代表一个多线程下载任务
 */
public class DownloadTask {
    /**
     * Size of worker 0's first range request, sent before the file length is known; also the
     * smallest share per worker allowed when prepareChunks picks the worker count.
     */
    private static final int INITIAL_REQUEST_CHUNK_SIZE = 100 * 1024;
    /**
     * Largest range that requestNextChunk hands to a worker.
     */
    private static final int REQUEST_CHUNK_SIZE = 1024 * 1024;

    /**
     * Long-slot indexes in the mapped .cfg file: slot 0 holds the worker count, slot 1 the file
     * length, slot 2 the next unassigned offset; from slot 3 on, worker i owns slot 3+2i (next
     * byte to read) and 4+2i (exclusive end).
     */
    private static final int CONFIG_THREAD_COUNT_INDEX = 0;
    private static final int CONFIG_FILE_LENGTH_INDEX = 1;
    private static final int CONFIG_CHUNK_OFFSET_INDEX = 2;
    private static final int CONFIG_META_SIZE = 3;
    /**
     * Slots per worker, so worker 2's start lives at 3 + 2*2 = 7 and its end at 8.
     */
    private static final int CONFIG_BYTE_OFFSET_SLOT = 2;

    public static final int THREAD_COUNT_PER_TASK = 3;

    /**
     * Bytes collected from the network before each file write and offset update.
     */
    private static int BUFFER_SIZE = 32 * 1024;
    /**
     * One buffer per thread, so concurrent workers never share a byte array.
     */
    private static ThreadLocal<byte[]> mBufferPool = new ThreadLocal<byte[]>();
    private DownloadManager mDownloadManager;
    // 下载地址
    private URI mUri;
    // 下载文件存放的路径
    private String mDestFilePath;
    // 状态监听器
    private OnDownloadStateChangeListener mNotifier;
    private File mConfigFile;
    /**
     * Set only when runTask is called with resume true; every chunk accessor reads and writes
     * through the mapped buffer.
     */
    private FileChannel mConfigFileChannel;
    private LongBuffer mConfigFileBuffer;
    private File mDestFile;
    // 要下载的文件的总大小
    private long mFileLength = -1;
    // 当前已下载的数据大小
    private long mDownloadedLength;
    // 标记任务是否被停止
    private boolean mStopped;
    // 标记任务是否完成
    private boolean mDone;
    /**
     * First byte of the file not yet assigned to any worker, mirrored in config slot 2.
     */
    private long mCurChunkOffset;
    // 上次通知进度更新的时间
    private long mLastUpdateTime;
    /**
     * Bytes received since the last progress notification; as notifications are spaced about a
     * second apart, the sum approximates bytes per second.
     */
    private long speed = 0;// 下载速度
    private DownloadRecord mDownloadRecord;
    /**
     * Workers started for this task; stop aborts the request of each one listed.
     */
    private List<DownloadWorker> mWorkerList = new ArrayList<DownloadWorker>();

    /**
     * 下载任务的构造函数，初始化下载地址，要保存的文件路径，状态监听器等
     * 
     * @param manager 下载管理器
     * @param record 下载记录
     * @param notifier 状态监听器
     */
    public DownloadTask(DownloadManager manager, DownloadRecord record, OnDownloadStateChangeListener notifier) {
        mDownloadManager = manager;
        mDownloadRecord = record;
        try {
            // URI.create throws on illegal characters. The fallback encodes only the text after
            // the last '/', keeping its query separators, and mUri stays null if there is no '/'.
            mUri = URI.create(record.getDownloadUrl());
        } catch (Exception e) {
            // For example ".../a b.apk" is split after the last '/', and only "a b.apk" is
            // percent-encoded, while '?', '&' and '=' are left as they are.
            String url = record.getDownloadUrl();
            if (!TextUtils.isEmpty(url)) {
                int position = url.lastIndexOf('/');
                if (position != -1) {
                    if (url.length() >= (position + 1)) {
                        String queryString = url.substring(position + 1);
                        if (queryString != null) {
                            String urlHead = url.substring(0, position + 1);
                            url = urlHead + Uri.encode(queryString, "?&=");
                        }
                        mUri = URI.create(url);
                    }
                }
            }
        }

        mDestFilePath = record.getFileDestPath();
        mNotifier = notifier;
    }

    /**
     * 开始执行下载任务
     */
    public void runTask(boolean resume) {
        try {
            if (mDestFile == null)
                mDestFile = new File(mDestFilePath);
            if (resume) {
                // The mapping is 72 bytes (3 * 8 * 3), which is nine longs: three header slots
                // plus two slots each for three workers.
                mConfigFile = new File(mDestFilePath + ".cfg");
                mConfigFileChannel = new RandomAccessFile(mConfigFile, "rw").getChannel();
                mConfigFileBuffer = mConfigFileChannel.map(FileChannel.MapMode.READ_WRITE, 0,
                        CONFIG_META_SIZE * 8 * 3).asLongBuffer();
            }
            // Only worker 0 starts here, marked as first; the others are launched once its
            // response reveals the total length.
            DownloadWorker worker = new DownloadWorker(0);
            mWorkerList.add(worker);
            worker.start(true, resume);
        } catch (Exception e) {
            if (null != mDownloadRecord) {
                LogUtils.c("download", "下载错误===" + mDownloadRecord.getGameName() + mDownloadRecord.getSignature());
            }
            reportError(e);
        }
    }

    /**
     * Called by every worker after each file write, hence synchronized. Example: 32768-byte writes
     * arriving over 1.2 s pile up in speed until a second has passed, then the sum is stored as
     * the speed and speed restarts at zero.
     */
    private synchronized void onProgressUpdate(int blockSize) {
        mDownloadedLength += blockSize;
        mDownloadRecord.setDownloadedLength(mDownloadedLength);
        speed += blockSize;
        if ((System.currentTimeMillis() - mLastUpdateTime) >= 1000) {
            mDownloadRecord.setDownloadSpeed(speed);
            mLastUpdateTime = System.currentTimeMillis();
            // Listeners hear no progress once the task has stopped.
            if (!mStopped) {
                mNotifier.onProgressUpdate(mDownloadRecord);
            }
            speed = 0;
        }
    }

    /**
     * With false, as range workers pass, it returns unless every byte is counted and completion
     * has not yet run, so only the worker whose write brings mDownloadedLength to mFileLength goes
     * on; true, from the plain download, skips the check. Synchronized, so two workers finishing
     * together run it once.
     */
    private synchronized void onComplete(boolean isRefreshFinalProgress) {
        if (!isRefreshFinalProgress && (mDone || mDownloadedLength != mFileLength)) {
            return;
        }
        try {
            mNotifier.onComplete(mDownloadRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mConfigFileChannel != null) {
            try {
                mConfigFileChannel.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // The .cfg file is removed so a finished file is never resumed.
        if (mConfigFile != null && mConfigFile.exists()) {
            FileUtil.deleteFileSafely(mConfigFile);
        }
        mDone = true;
        // Setting mStopped also silences any later reportError call from a worker.
        mStopped = true;
        mDownloadManager.getBlockingQueue().remove(this);
        mDownloadManager.startNextTask();
    }

    /**
     * 取消下载，并删除已经下载的文件
     */
    public void cancel() {
        // Workers are aborted first; deleting both the progress file and the partial download
        // means the task cannot be resumed afterwards.
        stop();
        // 从缓存队列移除
        mDownloadManager.getCacheQueue().remove(this);
        FileUtil.deleteFileSafely(mConfigFile);
        FileUtil.deleteFileSafely(mDestFile);
    }

    /**
     * 停止下载
     */
    public void stop() {
        // Set before aborting; an aborted request makes the worker's catch block skip retries and
        // leave its loop.
        mStopped = true;
        for (int i = 0; i < mWorkerList.size(); i++) {
            mWorkerList.get(i).request.abort();
        }
        if (mConfigFileChannel != null) {
            try {
                mConfigFileChannel.close();
            } catch (IOException e) {
                // ignore
            }
        }
        mDownloadManager.getBlockingQueue().remove(this);
        /**
         * 如果取消的任务未完成则打开缓存中的下一个任务
         */
        if (!mDone)
            mDownloadManager.startNextTask();
    }

    /**
     * 开始执行下载
     */
    public void resume() {
        // Old workers are dropped before the task is queued again; it is handed to startDownload
        // straight away only when fewer than two tasks sit in the blocking queue, otherwise it
        // waits in the cache queue.
        mStopped = false;
        mDownloadRecord.setDownloadedLength(mDownloadedLength);
        mWorkerList.clear();
        try {
            mDownloadManager.getCacheQueue().put(this);
            if (mDownloadManager.getBlockingQueue().size() < 2) {
                mDownloadManager.startDownload(this);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载过程中出错，停止下载并报错
     * 
     * @param e 出错原因
     */
    private synchronized void reportError(Exception e) {
        // Only the first error while running is reported: stop sets mStopped, so errors that other
        // workers raise afterwards are dropped.
        if (!mStopped) {
            stop();
            mNotifier.onError(mDownloadRecord, e);
        }
    }

    public boolean isStopped() {
        return mStopped;
    }

    public long getFileLength() {
        return mFileLength;
    }

    public long getDownloadedLength() {
        return mDownloadedLength;
    }

    public OnDownloadStateChangeListener getNotifier() {
        return mNotifier;
    }

    /**
     * Lazily creates a 32 KB buffer for the calling thread and returns the same one on every later
     * call from that thread.
     */
    private static byte[] getBuffer() {
        byte[] buffer = mBufferPool.get();
        if (buffer == null) {
            buffer = new byte[BUFFER_SIZE];
            mBufferPool.set(buffer);
        }
        return buffer;
    }

    /**
     * Assigns worker index the next unassigned range of at most 1 MB and persists it. Example:
     * with mFileLength 2500000 and mCurChunkOffset 2097152, the slot gets 2097152..2500000 (402848
     * bytes) and the offset reaches the end, so the next call returns false. Synchronized because
     * every worker claims from the same offset.
     */
    private synchronized boolean requestNextChunk(int index) {
        if (mCurChunkOffset < mFileLength) {
            long startPos = mCurChunkOffset;
            int rangeLength = (int) Math.min(mFileLength - mCurChunkOffset, REQUEST_CHUNK_SIZE);
            mConfigFileBuffer.put((CONFIG_META_SIZE + index * CONFIG_BYTE_OFFSET_SLOT), startPos);
            mConfigFileBuffer.put((CONFIG_META_SIZE + index * CONFIG_BYTE_OFFSET_SLOT + 1), startPos + rangeLength);
            mCurChunkOffset += rangeLength;
            mConfigFileBuffer.put(CONFIG_CHUNK_OFFSET_INDEX, mCurChunkOffset);
            return true;
        }
        return false;
    }

    /**
     * Each update goes straight into the mapped file, so a resumed run reads back the latest start
     * and end of every slot.
     */
    private void setStartOffset(int index, long offset) {
        mConfigFileBuffer.put(CONFIG_META_SIZE + index * CONFIG_BYTE_OFFSET_SLOT, offset);
    }

    private void setEndOffset(int index, long offset) {
        mConfigFileBuffer.put(CONFIG_META_SIZE + index * CONFIG_BYTE_OFFSET_SLOT + 1, offset);
    }

    private long getStartOffset(int index) {
        return mConfigFileBuffer.get(CONFIG_META_SIZE + index * CONFIG_BYTE_OFFSET_SLOT);
    }

    private long getEndOffset(int index) {
        return mConfigFileBuffer.get(CONFIG_META_SIZE + index * CONFIG_BYTE_OFFSET_SLOT + 1);
    }

    public DownloadRecord getDownloadRecord() {
        return mDownloadRecord;
    }

    /**
     * 代表一个下载线程，用于下载一定范围的数据，即当前已下载的数据到下一个临界点之间的数据
     */
    class DownloadWorker {
        /**
         * After a failure the delay doubles before each sleep, going 6, 12, 24 s and then 45 s for
         * each later retry, for at most 10 retries.
         */
        private static final int maxRetryCount = 10;
        private static final int maxRetryDelay = 45 * 1000;
        private static final int initialRetryDelay = 3 * 1000;
        private HttpGet request;
        private RandomAccessFile file;
        // 下载数据的起始位置
        private long rangeStart;
        // 下载数据的结束位置
        private long rangeEnd;
        // 当前出错时重试的延时
        private int retryDelay = initialRetryDelay;
        // 已经重试的次数
        private int retryCount;
        // 当前片索引
        private int index;
        // 标记是否已经开始
        private boolean started;

        /**
         * Automatic redirects are off so start() follows 301/302 itself and stores the new
         * location in mUri, which workers created later use. Each worker opens its own
         * RandomAccessFile on the destination in rw mode, so it can seek to its range on its own.
         */
        private DownloadWorker(int index) throws Exception {
            request = new HttpGet(mUri);
            request.getParams().setParameter("http.protocol.handle-redirects", false);
            this.index = index;
            file = new RandomAccessFile(mDestFilePath, "rw");
        }

        /**
         * 开始执行下载线程
         */
        private void start(final boolean first, final boolean resume) {
            // Runs the request loop on TaskExecutor. An exception repeats the whole request from
            // the worker's persisted offsets until retries run out; a normal return or a handled
            // status ends the loop and closes the worker's file.
            TaskExecutor.executeTask(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        try {
                            HttpResponse response = executeRequest(resume);
                            int statusCode = response.getStatusLine().getStatusCode();

                            Log.i("Res=======", "statusCode====" + statusCode);
                            Log.i("Res=======", "oldUrl====" + String.valueOf(request.getURI()));

                            // Follows the Location header by re-entering run() with the new URI;
                            // when that nested run returns, this one closes the file and returns
                            // too.
                            if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                                Header header = response.getFirstHeader("Location");
                                String newUrl = header.getValue();
                                Utils.closeHttpEntity(response.getEntity());
                                mUri = URI.create(newUrl);
                                request.setURI(mUri);

                                Log.i("Res=======", "newUrl====" + newUrl);
                                run();
                            } else if (statusCode == HttpStatus.SC_OK) {
                                readFullContent(response);
                            } else if (statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                                // Only worker 0's first 206 sets up the chunks; started keeps a
                                // retried request from doing it twice.
                                handlePartialResponse(response, first && !started);
                            } else if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
                                // 请求范围无效，不再继续下载
                                Utils.closeHttpEntity(response.getEntity());
                                reportError(new IOException(statusCode + " "
                                        + response.getStatusLine().getReasonPhrase()));
                            } else {
                                Utils.closeHttpEntity(response.getEntity());
                                throw new IOException(response.getStatusLine().getStatusCode() + " "
                                        + response.getStatusLine().getReasonPhrase());
                            }
                        } catch (Exception e) {
                            // An aborted request comes from stop(), so the loop ends without
                            // retrying or reporting.
                            if (!request.isAborted()) {
                                retryCount++;
                                if (retryCount <= maxRetryCount) {
                                    retryDelay = Math.min(maxRetryDelay, retryDelay * 2);
                                    SystemClock.sleep(retryDelay);
                                    continue;
                                }
                                reportError(e);
                                if (null != mDownloadRecord) {
                                    LogUtils.c("download",
                                            "下载错误===" + mDownloadRecord.getGameName() + mDownloadRecord.getSignature());
                                }
                            }
                        }
                        Utils.closeCloseable(file);
                        return;
                    }
                }
            });
        }

        /**
         * 开始下载请求
         * 
         * @param resume 为true时按范围下载
         * @return 服务器的响应
         * @throws IOException
         */
        private HttpResponse executeRequest(boolean resume) throws IOException {
            // Without resume the Range header is removed and the whole file is requested.
            if (resume) {
                rangeStart = getStartOffset(index);
                rangeEnd = getEndOffset(index);
                // An end of 0 means nothing is recorded for this slot, so worker 0's first request
                // becomes bytes=0-102399.
                if (rangeEnd == 0) {
                    rangeEnd = INITIAL_REQUEST_CHUNK_SIZE;
                }
                // An exhausted slot claims a new chunk; if none is left, the worker moves on to
                // the next slot index and tries again.
                if (rangeStart == rangeEnd) {
                    if (!requestNextChunk(index)) {
                        this.index++;
                        return executeRequest(true);
                    }
                    rangeStart = getStartOffset(index);
                    rangeEnd = getEndOffset(index);
                }
                file.seek(rangeStart);
                // The header's end is inclusive, hence rangeEnd - 1.
                request.setHeader("Range", "bytes=" + rangeStart + "-" + (rangeEnd - 1));
            } else {
                request.removeHeaders("Range");
            }
            return mDownloadManager.getHttpClient().execute(request);
        }

        /**
         * 当服务器返回206时响应下载
         * 
         * @param response 服务器的响应
         * @param init 是否需要初始化分片
         * @throws Exception
         */
        private void handlePartialResponse(HttpResponse response, boolean init) throws Exception {
            if (init) {
                // 获取文件总大小
                parseFileLength(response);
                // A total that cannot be parsed has been reported as an error, which stopped the
                // task.
                if (mStopped) {
                    return;
                }
                // 无法获取文件的总大小，重新按普通下载
                if (mFileLength <= 0) {
                    readFullContent(response);
                    return;
                }

                if (mWorkerList.size() > 1) {
                    // 中止其余工作线程的请求
                    for (int i = 1; i < mWorkerList.size(); i++) {
                        mWorkerList.get(i).request.abort();
                    }
                    mWorkerList.clear();
                }

                // 修改下载起始位置和结束位置
                int threadCount = prepareChunks();
                // On a resumed run prepareChunks has recomputed the downloaded count; otherwise it
                // keeps its current value.
                mNotifier.onReceiveFileLength(mDownloadedLength, mFileLength);

                // 启动新的下载工作线程
                startExtraWorkers(threadCount);
            }

            if (mStopped) {
                return;
            }

            // 读取下载数据
            readPartialContent(response);
        }

        /**
         * 解析文件大小
         * 
         * @param response 服务器的响应
         */
        private void parseFileLength(HttpResponse response) {
            // Takes the text after the last '/' of Content-Range, so "bytes 0-102399/5242880"
            // gives 5242880. A missing header or a non-numeric total is reported as an error,
            // which stops the task.
            try {
                Header header = response.getFirstHeader("Content-Range");
                mFileLength = Long.parseLong(header.getValue().substring(
                        header.getValue().lastIndexOf('/') + 1));
                mDownloadRecord.setFileLength(mFileLength);
            } catch (Exception e) {
                if (null != mDownloadRecord) {
                    LogUtils.c("download", "下载错误===" + mDownloadRecord.getGameName() + mDownloadRecord.getSignature());
                }
                reportError(e);
            }
        }

        /**
         * 将文件分片，并保存分片信息，只在文件第一次下载时进行分片
         * 
         * @return 线程数量
         */
        private int prepareChunks() {
            // 线程数量
            int threadCount = (int) mConfigFileBuffer.get(CONFIG_THREAD_COUNT_INDEX);
            // A zero count means no earlier chunking: the count starts at 3 and drops while each
            // worker would get under 100 KB. Example: 256000 bytes gives 85333 per worker for
            // three, so two workers of 128000 are used.
            if (threadCount == 0) {
                threadCount = THREAD_COUNT_PER_TASK;
                // 如果剩余要下载的数据大小小于线程数量*单个分块的大小，则调整线程数
                while (threadCount > 1
                        && mFileLength / threadCount < INITIAL_REQUEST_CHUNK_SIZE) {
                    threadCount--;
                }
                // A file shorter than the first request is capped so neither the slot end nor
                // mCurChunkOffset passes the file length.
                if (rangeEnd > mFileLength) {
                    rangeEnd = mFileLength;
                }
                // 设置当前线程的结束范围
                setEndOffset(index, rangeEnd);
                mCurChunkOffset = rangeEnd;
                mConfigFileBuffer.put(CONFIG_CHUNK_OFFSET_INDEX, mCurChunkOffset);
                mConfigFileBuffer.put(CONFIG_FILE_LENGTH_INDEX, mFileLength);
                mConfigFileBuffer.put(CONFIG_THREAD_COUNT_INDEX, threadCount);
            } else {
                // Every byte before the saved offset has been assigned to some slot, so
                // subtracting each remaining slot's unread length (end - start) leaves what is
                // already on disk. Example: offset 3145728 with 204800 and 102400 still unread
                // gives 2838528.
                mCurChunkOffset = mConfigFileBuffer.get(CONFIG_CHUNK_OFFSET_INDEX);
                mDownloadedLength = mCurChunkOffset;
                for (int i = index; i < threadCount; i++) {
                    mDownloadedLength -= (getEndOffset(i) - getStartOffset(i));
                }
                mDownloadRecord.setDownloadedLength(mDownloadedLength);
            }
            started = true;
            return threadCount;
        }

        /**
         * 启动剩下的工作线程
         * 
         * @param threadCount 线程数量
         * @throws Exception
         */
        private void startExtraWorkers(int threadCount) throws Exception {
            // Restarts the progress timer. A slot with unread bytes resumes them, while an empty
            // slot claims the next chunk; for a 5 MB file after worker 0 took 0..102400, worker 1
            // gets 102400..1150976 and worker 2 gets 1150976..2199552. A slot with nothing left
            // and nothing to claim gets no worker.
            mLastUpdateTime = System.currentTimeMillis();
            for (int i = index + 1; i < threadCount; i++) {
                long rNow = getStartOffset(i);
                long rStop = getEndOffset(i);
                if (rNow < rStop || (rNow == rStop && requestNextChunk(i))) {
                    DownloadWorker worker = new DownloadWorker(i);
                    mWorkerList.add(worker);
                    worker.start(false, true);
                }
            }
        }

        /**
         * 读取服务器返回的数据
         * 
         * @param response 服务器的响应
         * @throws Exception
         */
        private void readPartialContent(HttpResponse response) throws Exception {
            // Data arriving shows the connection works, so the retry count and delay start over.
            retryCount = 0;
            retryDelay = initialRetryDelay;
            byte[] buffer = getBuffer();
            while (true) {
                int len = 0;
                InputStream is = null;
                HttpEntity entity = null;
                try {
                    entity = response.getEntity();
                    is = entity.getContent();
                    int read = 1;
                    // 缓冲区满或读到末尾时写入文件
                    while (read > 0) {
                        read = is.read(buffer, len, BUFFER_SIZE - len);
                        if (read > 0) {
                            len += read;
                            if (len < BUFFER_SIZE) {
                                continue;
                            }
                        }
                        // At end of stream read is -1 and whatever is buffered gets written; each
                        // write moves and persists rangeStart before progress is counted.
                        file.write(buffer, 0, len);
                        advanceOffset(len);
                        onProgressUpdate(len);
                        len = 0;
                    }
                } catch (Exception e) {
                    // Bytes already read are written and recorded before rethrowing, so the retry
                    // in start() requests from the first missing byte.
                    if (len > 0) {
                        file.write(buffer, 0, len);
                        advanceOffset(len);
                        onProgressUpdate(len);
                    }
                    throw e;
                } finally {
                    Utils.closeCloseable(is);
                    Utils.closeHttpEntity(entity);
                }
                // If the stream ended before rangeEnd, the rest of the same range is requested; if
                // the range is done, the worker claims the next chunk; only when both are
                // exhausted is the worker finished.
                boolean eof = rangeStart == rangeEnd && !requestNextChunk(index);
                if (!eof && !mStopped) {
                    response = executeRequest(true);
                    continue;
                }
                file.close();
                if (eof) {
                    // onComplete goes on only once every worker's bytes are counted, so only the
                    // last worker to finish triggers it.
                    onComplete(false);
                }
                return;
            }
        }

        /**
         * 将下载记录向后推进，便于后面的断点续传
         * 
         * @param len 读取到的字节数
         * @throws IOException
         */
        private void advanceOffset(int len) throws IOException {
            // Runs only after the bytes are in the file, so a persisted start never points past
            // data actually written.
            rangeStart += len;
            setStartOffset(index, rangeStart);
        }

        /**
         * 使用普通的HTTP请求下载文件
         * 
         * @param response 服务器的响应
         * @throws IOException
         */
        private void readFullContent(HttpResponse response) throws IOException {
            // Content-Length sets the total when present; otherwise mFileLength keeps its earlier
            // value, -1 if none was learned.
            retryCount = 0;
            retryDelay = initialRetryDelay;
            try {
                Header header = response.getFirstHeader("Content-Length");
                mFileLength = Long.parseLong(header.getValue());
                mDownloadRecord.setFileLength(mFileLength);
            } catch (Exception e) {
                // 无法获取长度时保留原值
            }
            mNotifier.onReceiveFileLength(0, mFileLength);
            mDownloadedLength = 0;
            mDownloadRecord.setDownloadedLength(mDownloadedLength);
            // FileOutputStream truncates the destination, so bytes from earlier range downloads
            // are discarded and progress restarts at 0.
            FileOutputStream os = new FileOutputStream(mDestFile);
            byte[] buffer = getBuffer();
            HttpEntity entity = null;
            InputStream is = null;
            int len = 0;
            try {
                entity = response.getEntity();
                is = entity.getContent();
                int read = 1;
                // 缓冲区满或读到末尾时写入文件
                while (read > 0) {
                    read = is.read(buffer, len, BUFFER_SIZE - len);
                    if (read > 0) {
                        len += read;
                        if (len < BUFFER_SIZE) {
                            continue;
                        }
                    }
                    os.write(buffer, 0, len);
                    onProgressUpdate(len);
                    len = 0;
                }
                // true skips onComplete's length check, since the total may be unknown here.
                onComplete(true);
            } catch (Exception e) {
                // After flushing the partial buffer, the exception is rethrown so start() retries
                // or reports it.
                if (len > 0) {
                    os.write(buffer, 0, len);
                    onProgressUpdate(len);
                }
                throw e;
            } finally {
                Utils.closeCloseable(is);
                Utils.closeCloseable(os);
                Utils.closeHttpEntity(entity);
            }
        }
    }
}
