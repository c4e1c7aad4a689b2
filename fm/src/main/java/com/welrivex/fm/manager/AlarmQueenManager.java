/*
 * Persists the alarm pipeline's in-memory queues to text files when the webapp stops, and loads
 * them back into thread pools when it starts. Saving handles the parse, store and report stages in
 * that order. For each stage it waits briefly for the upstream stage to go idle, pauses the pool's
 * manager thread, and appends each queued object to a per-stage file as one toString() line.
 * Loading reads each file and keeps a line only if the rebuilt bean's toString() reproduces it. It
 * then puts the beans into a pool and deletes the file. Both paths set the receive controller's
 * reject flag while queues are moved.
 */
package com.welrivex.fm.manager;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.controller.AlarmReceiveController;
import com.welrivex.fm.model.AlarmInfoModel;
import com.welrivex.fm.model.AlarmMsgModel;
import com.welrivex.fm.parse.ProcessParseAlarm;
import com.welrivex.fm.store.ProcessStoreAlarm;
import com.welrivex.fm.util.AlarmConstant;
import com.welrivex.fm.util.BoundedBufferedReader;
import com.welrivex.fm.util.SafeText;
import com.welrivex.fm.util.Utils;
import com.welrivex.frm.threadutil.ThreadPool;
import com.welrivex.frm.util.CommonFileUtil;
import com.welrivex.frm.util.CommonModelUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class AlarmQueenManager {

    private static final Logger logger = Logger
        .getLogger(AlarmQueenManager.class);

    /**
     * Resolved once, when the instance is built, and used as the application key for every thread
     * pool lookup below.
     */
    private String webappId = WebappManager.getInstance().getCurrentWebapp();

    /**
     * Set by the setter below; saveQueueToFile, readBufferQueueFile and checkState call it without
     * a null check, so injection must be done before they run.
     */
    private AlarmReceiveController receiveController = null;

    /**
     * Used by saveParseQueue to convert raw parse-queue objects and by checkState to test whether
     * parsing is still running.
     */
    private ProcessParseAlarm parseAlarm = null;

    /**
     * Used only by checkState, to wait for storing to stop before the report queue is taken.
     */
    private ProcessStoreAlarm storeAlarm = null;

    // SPELL:\u6CE8\u5165ProcessStoreAlarm
    @Autowired
    public void setStoreAlarm(ProcessStoreAlarm storeAlarm) {
        this.storeAlarm = storeAlarm;
    }

    // SPELL:\u6CE8\u5165ProcessParseAlarm
    @Autowired
    public void setParseAlarm(ProcessParseAlarm parseAlarm) {
        this.parseAlarm = parseAlarm;
    }

    // SPELL:\u6CE8\u5165\u544A\u8B66\u63A5\u6536\u63A7\u5236\u5668
    @Autowired
    public void setReceiveController(AlarmReceiveController receiveController) {
        this.receiveController = receiveController;
    }

    /**
    * Stop webapp save queue alarms. <br/>
    * 
    */
    public void saveQueueToFile() {
        logger.info("[websvrfm-s]Stop webapp, begin to save queue alarms!");
        // \u62D2\u7EDD\u5BA2\u6237\u7AEF\u7EE7\u7EED\u63D0\u4EA4
        receiveController.setWebappRejectFlag(true);

        logger.info("[websvrfm-s]Save parse queue to file...");
        // Stages go in pipeline order: each later stage's wait in checkState looks at the stage
        // saved just before it. Unlike readBufferQueueFile, this method leaves the reject flag
        // set.
        saveParseQueue();

        logger.info("[websvrfm-s]Save store queue to file...");
        saveStoreQueue();

        logger.info("[websvrfm-s]Save report queue to file...");
        saveReportQueue();

        logger.info("[websvrfm-s]Stop webapp, finished saving queue alarms!");
    }

    /**
    * Start webapp read queue alarms. <br/>
    * 
    */
    public void readBufferQueueFile() {
        logger.info("[websvrfm-s]Start webapp, begin to read queue alarms!");
        // \u62D2\u7EDD\u5BA2\u6237\u7AEF\u7EE7\u7EED\u63D0\u4EA4
        receiveController.setWebappRejectFlag(true);
        try {

            logger.info("[websvrfm-s]Read report queue from file...");
            // Files are reloaded from the report stage back to the parse stage. parsebuffer.txt
            // holds AlarmMsgModel lines produced by saveParseQueue, so it goes into the ALARM_STOR
            // pool together with storebuffer.txt rather than back into the parse pool.
            readFileAndPutToQueue("reportbuffer.txt",
                AlarmConstant.THREADPOOLID.ALARM_REPORT.toString(),
                AlarmInfoModel.class);

            logger.info("[websvrfm-s]Read store queue from file...");
            readFileAndPutToQueue("storebuffer.txt",
                AlarmConstant.THREADPOOLID.ALARM_STOR.toString(),
                AlarmMsgModel.class);

            logger.info("[websvrfm-s]Read parse queue from file...");
            readFileAndPutToQueue("parsebuffer.txt",
                AlarmConstant.THREADPOOLID.ALARM_STOR.toString(),
                AlarmMsgModel.class);

        }
        catch (SecurityException | UnsupportedOperationException
            | ClassCastException | IllegalArgumentException
            | IndexOutOfBoundsException e) {
            // Only these runtime exceptions are caught; one thrown while loading a file skips the
            // files after it, while file I/O errors are handled inside readBufferFile.
            logger.error("[websvrfm-s]Read buffer queue from file failed : "
                + SafeText.safeExceptionLog(e));
        }
        finally {
            // Reset in finally so intake resumes even after a failure during reload.
            receiveController.setWebappRejectFlag(false);
        }

        logger.info("[websvrfm-s]Start webapp, finished reading queue alarms!");
    }

    /**
    * read file by fileName, and convert to beans of the given type, put into queue<br/>
    * [\u901A\u8FC7fileName\u8BFB\u53D6\u6587\u4EF6\u5E76\u8F6C\u6362\u6210bean\u5E76\u653E\u5165\u961F\u5217].
    * 
    * @param fileName
    *            [\u6587\u4EF6\u540D]
    * @param poolId
    *            [\u7EBF\u7A0B\u6C60ID]
    * @param type
    *            [bean type]
    * @see
    */
    private <T> void readFileAndPutToQueue(String fileName,
        String poolId,
        Class<T> type) {
        // getThreadPool
        logger.debug(
            "[websvrfm-s]readFileAndPutToQueue enter, pooId=" + SafeText.safeLog(poolId));

        ThreadPool threadPool = AlarmThreadPoolManager.getInstance()
            .getThreadPool(webappId, poolId);
        // A missing pool returns before readBufferFile runs, so the file stays on disk unread and
        // undeleted.
        if (null == threadPool) {
            logger.error("[websvrfm-s]null ThreadPool:APPID=" + webappId
                + ",THREADPOOLID=" + poolId);
            return;
        }

        // read File to <T> List
        List<T> tList = readBufferFile(fileName, type);
        // null means the file did not exist; an empty list still reaches putObjectToQueue, which
        // then does nothing.
        if (null == tList) {
            logger.log(EcmLogLevel.NOTICE_LEVEL,
                "[websvrfm-s]readBufferFile result is null!");
            return;
        }

        // put <T> List to the thread pool queue
        putObjectToQueue(threadPool, tList);

        logger.debug(
            "[websvrfm-s]readFileAndPutToQueue exit, pooId=" + SafeText.safeLog(poolId));
    }

    /**
    * 
    * put objects to the thread pool queue<br/>
    *
    * @param threadPool
    * @param tList
    */
    private <T> void putObjectToQueue(ThreadPool threadPool, List<T> tList) {
        logger.debug("[websvrfm-s]putObjectToQueue enter, threadPool="
            + SafeText.safeLog(String.valueOf(threadPool)));
        // an object is retried once per second and dropped after 3 failed
        // attempts in a row; the 17th failure in total is only logged
        int sumCount = 0;
        // sumCount counts failures across the whole list and is never reset; putCount counts
        // consecutive failures of the current object and is reset by a success or after a drop.
        int putCount = 0;
        int size = tList.size();
        for (int i = 0; i < size; i++) {
            if (threadPool.putObject(tList.get(i))) {
                putCount = 0;
            }
            else {
                // ++putCount is evaluated only when sumCount is not 17, so the 17th failure
                // neither advances putCount nor retries: that object is skipped with putCount left
                // as it was. Example: an object failing three times in a row goes 1 (sleep,
                // retry), 2 (sleep, retry), 3 (logged, reset to 0, skipped), getting three
                // attempts and two one-second waits.
                if (17 == ++sumCount) {
                    logger.error(
                        "[websvrfm-s]put Object To Queue, retry 17 Second failed");
                }
                else if (3 == ++putCount) {
                    putCount = 0;
                    logger.error(
                        "[websvrfm-s]put Object To Queue, retry 3 times failed, model ="
                            + tList.get(i));
                }
                else {
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {
                        // An interrupt only ends the wait early; the attempt is still repeated.
                        logger.error("[websvrfm-s]putObjectToQueue : "
                            + SafeText.safeExceptionLog(e));
                    }
                    // Stepping i back makes the loop's i++ land on the same object for the retry.
                    i--;
                }
            }
        }
        logger.debug("[websvrfm-s]putObjectToQueue exit, threadPool="
            + SafeText.safeLog(String.valueOf(threadPool)));
    }

    /**
    * convert file to list of beans<br/>
    * [\u5C06\u6587\u4EF6\u8F6C\u6362\u6210bean\u7684list].
    * 
    * @param fileName
    *            [\u6587\u4EF6\u540D]
    * @return
    * @see
    */
    private <T> List<T> readBufferFile(String fileName, Class<T> type) {
        logger.debug(
            "[websvrfm-s]readBufferFile enter, fileName=" + SafeText.safeLog(fileName));
        // getTempFilePath creates the directory if missing before the existence check below.
        String filePath = getTempFilePath() + File.separatorChar + fileName;
        logger.debug(
            "[websvrfm-s]read Buffer File, path=" + SafeText.safeLog(filePath));

        File bufferFile = new File(filePath);
        if (!bufferFile.exists()) {
            logger.error("[websvrfm-s]bufferFile not exists, path="
                + SafeText.safeLog(filePath));
            // Returns null rather than an empty list for a missing file; the caller treats null as
            // nothing to load.
            return null;
        }

        BoundedBufferedReader bufferedReader = null;
        List<T> list = new ArrayList<T>();
        try {
            bufferedReader = new BoundedBufferedReader(
                new InputStreamReader(new FileInputStream(bufferFile), "UTF-8"));
            String model;
            while (true) {
                model = bufferedReader.readLine();
                // Reading stops at end of file or at the first empty line, so lines after a blank
                // one are not loaded; the file is still deleted below.
                if (null == model || model.isEmpty()) {
                    break;
                }

                T t = convertToBean(model, type);
                // Lines that fail conversion are dropped one by one and do not stop the read.
                if (null != t) {
                    list.add(t);
                }
            }

            logger.debug("[websvrfm-s]read Buffer File, fileName=" + fileName
                + ", alarm list size=" + list.size());

            // Deletion happens only after the whole file was read; an IOException jumps past it,
            // leaving the file in place, and the caller still gets the beans read so far.
            if (!bufferFile.delete()) {
                logger.log(EcmLogLevel.NOTICE_LEVEL,
                    "[websvrfm-s]File delete failed!");
            }
        }
        catch (FileNotFoundException e) {
            logger.error("[websvrfm-s]File Not Found Exception : "
                + SafeText.safeExceptionLog(e));
        }
        catch (IOException e) {
            logger.error("[websvrfm-s]readBufferFile IOException : "
                + SafeText.safeExceptionLog(e));
        }
        finally {
            closeReader(bufferedReader);
        }

        logger.debug(
            "[websvrfm-s]readBufferFile exit, fileName=" + SafeText.safeLog(fileName));
        return list;
    }

    /**
    * close BufferedReader<br/>
    * [\u5173\u95ED\u8BFB\u6587\u4EF6\u6D41].
    * 
    * @param bufferedReader
    * @see
    */
    private void closeReader(BoundedBufferedReader bufferedReader) {
        try {
            if (null != bufferedReader) {
                bufferedReader.close();
            }
        }
        catch (IOException e) {
            logger.warn("[websvrfm-s]bufferedReader close IOException : "
                + SafeText.safeExceptionLog(e));
        }
    }

    /**
    * convert line String to bean<br/>
    * [\u7528toString\u7684\u65B9\u5F0F\u8F6C\u6362\u6210bean].
    * 
    * @param model
    *            [model string]
    * @return
    * @see
    */
    private <T> T convertToBean(String model, Class<T> type) {
        T obj = null;
        try {
            // Expects a line of the form [name=value],[name=value]: the outer brackets are cut off
            // and the rest split on "],[". Example: "[a=1],[b=null]" gives "a=1" and "b=null"; a
            // is filled and b skipped, since the text "null" marks an unset property. A
            // one-character line makes substring throw, which is caught below as a null result.
            String msgModel = model.substring(1, model.length() - 1);
            String[] propertys = msgModel.split("\\],\\["); //[\u62C6\u5206\u6BCF\u4E2A\u5C5E\u6027]

            String[] attr = null;
            obj = type.newInstance();
            for (String property : propertys) {
                // Split at the first '=' only, so values may contain '='; a piece without '=' has
                // no attr[1] and throws IndexOutOfBoundsException, caught below as a null result.
                attr = property.split("=", 2);
                if ("null".equals(attr[1])) {
                    continue;
                }
                CommonModelUtil.fillBean(obj, attr[0], attr[1]);
            }
            // The bean is accepted only if its toString() reproduces the line exactly, which is
            // how saveQueueAsFile wrote it; any difference, such as a property fillBean did not
            // set, rejects the line.
            if (obj.toString().equals(model)) {
                return obj;
            }
            logger.error("[websvrfm-s]convertToBean Wrong format");
            return null;
        }
        catch (InstantiationException | IndexOutOfBoundsException
            | SecurityException | PatternSyntaxException
            | IllegalAccessException e) {
            logger.error("[websvrfm-s]convertToBean Instantiation Exception : "
                + SafeText.safeExceptionLog(e));
            obj = null;
        }
        catch (ExceptionInInitializerError e) {
            logger.error("[websvrfm-s]convertToBean Instantiation error : "
                + SafeText.safeLog(String.valueOf(e)));
            obj = null;
            // Rethrown rather than turned into null, so it propagates out of readBufferQueueFile,
            // whose finally still clears the reject flag.
            throw e;
        }
        return obj;
    }

    /**
    * queue of reporterDispatch<br/>
    * [reporter queue to file].
    * 
    * @see
    */
    private void saveReportQueue() {
        // By the time the queue is returned, getMessageQueue has waited for the store stage and
        // paused the report manager thread.
        BlockingQueue<Object> reportBlockingQueue = getMessageQueue(AlarmConstant.THREADPOOLID.ALARM_REPORT.toString());
        if (null == reportBlockingQueue) {
            logger.log(EcmLogLevel.NOTICE_LEVEL,
                "[websvrfm-s]save Report Queue to file,reportBlockingQueue is null");
            return;
        }
        saveQueueAsFile(reportBlockingQueue, "reportbuffer.txt");
    }

    /**
    * queue of storeDispatch<br/>
    * [store queue to file].
    * 
    * @see
    */
    private void saveStoreQueue() {
        BlockingQueue<Object> storeBlockingQueue = getMessageQueue(AlarmConstant.THREADPOOLID.ALARM_STOR.toString());
        if (null == storeBlockingQueue) {
            logger.log(EcmLogLevel.NOTICE_LEVEL,
                "[websvrfm-s]save Store Queue to file,storeBlockingQueue is null");
            return;
        }
        saveQueueAsFile(storeBlockingQueue, "storebuffer.txt");
    }

    /**
    * queue of parseDispatch<br/>
    * [parsequeue to file].
    * 
    * @see
    */
    private void saveParseQueue() {
        BlockingQueue<Object> parsebBlockingQueue = getMessageQueue(AlarmConstant.THREADPOOLID.ALARM_PARSE.toString());
        if (null == parsebBlockingQueue) {
            logger.log(EcmLogLevel.NOTICE_LEVEL,
                "[websvrfm-s]process Parse Queue, parsebBlockingQueue is null");
            return;
        }

        logger.debug("[websvrfm-s]process Parse Queue, queue size="
            + parsebBlockingQueue.size());

        //convert alarms to AlarmMsgModel
        BlockingQueue<Object> blockingQueue = new LinkedBlockingQueue<Object>();
        // Each raw parse-queue object becomes zero or more AlarmMsgModel objects so the saved
        // lines can be rebuilt by convertToBean; a null result adds nothing, and the parse queue
        // itself is only iterated.
        for (Object object : parsebBlockingQueue) {
            List<AlarmMsgModel> alarmMsgModelList = parseAlarm
                .parseAlarmToMsgModel(object);
            if (null != alarmMsgModelList) {
                blockingQueue.addAll(alarmMsgModelList);
            }
        }

        saveQueueAsFile(blockingQueue, "parsebuffer.txt");
    }

    /**
    * Get the message queue<br/>
    * [\u83B7\u53D6\u6D88\u606F\u961F\u5217].
    * 
    * @param poolId
    *            [\u6E90\u6D88\u606F\u6C60ID]
    * @return
    * @see
    */
    private BlockingQueue<Object> getMessageQueue(String poolId) {

        // getThreadPool
        ThreadPool threadPool = AlarmThreadPoolManager.getInstance()
            .getThreadPool(webappId, poolId);
        if (null == threadPool) {
            logger.error("[websvrfm-s]null ThreadPool:APPID=" + webappId
                + ",THREADPOOLID=" + poolId);
            return null;
        }

        // Wait first, then pause: the upstream stage gets up to about three seconds to go idle
        // before this pool's manager thread stops taking messages.
        checkState(poolId);

        // get timer and pause, avoid taking messages from queue
        threadPool.getMsgManagerThread().setPause(true);
        logger.debug("[websvrfm-s]Pause timer poolId=" + poolId + ",isPause="
            + threadPool.getMsgManagerThread().isPause());

        @SuppressWarnings("unchecked")
        BlockingQueue<Object> blockingQueue = threadPool.getMsgManagerThread()
            .getMessageQueue();
        // The manager thread is left paused; nothing in this class resumes it.
        return blockingQueue;
    }

    /**
    * 
    * check State <br/>
    * [check State \u68C0\u67E5\u72B6\u6001]<br/>
    *
    * @param poolId
    */
    private void checkState(String poolId) {
        // Up to three checks, one second apart: the parse pool waits for both receiver flags to be
        // false, the store pool for parsing to stop, and the report pool for storing to stop.
        // After the third wait the caller proceeds anyway; an unknown poolId never breaks early,
        // so it always costs three seconds.
        for (int i = 0; i < 3; i++) {
            if (AlarmConstant.THREADPOOLID.ALARM_PARSE.toString().equals(poolId)) {
                if (!receiveController.isRunning()
                    && !receiveController.ecmIsRunning()) {
                    break;
                }
            }
            else if (AlarmConstant.THREADPOOLID.ALARM_STOR.toString().equals(poolId)) {
                if (!parseAlarm.parseIsRunning()) {
                    break;
                }
            }
            else if (AlarmConstant.THREADPOOLID.ALARM_REPORT.toString()
                .equals(poolId)) {
                if (!storeAlarm.storeIsRunning()) {
                    break;
                }
            }
            try {
                logger.debug(
                    "[websvrfm-s]" + poolId + " queue are using, wait 1s");
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                // An interrupt only shortens that wait; the check count still advances.
                logger.error("[websvrfm-s]getMessageQueue : "
                    + SafeText.safeExceptionLog(e));
            }
        }
    }

    /**
    * Save queue to file<br/>
    * [\u4FDD\u5B58\u961F\u5217\u5230\u6587\u4EF6].
    * 
    * @param queue
    *            [\u6D88\u606F\u961F\u5217]
    * @param fileName
    *            [\u6587\u4EF6\u540D]
    * @see
    */
    private void saveQueueAsFile(BlockingQueue<Object> queue, String fileName) {
        // An empty queue writes nothing and leaves any existing file unchanged.
        if (null == queue || 0 == queue.size()) {
            logger.log(EcmLogLevel.NOTICE_LEVEL,
                "[websvrfm-s]save Queue to file, fileName=" + fileName
                    + ", queue is empty");
            return;
        }

        logger.debug("[websvrfm-s]save Queue to file, fileName=" + fileName
            + ", queue size=" + queue.size());
        String path = getTempFilePath();
        BufferedWriter bw = null;
        try {
            File file = new File(path, fileName);
            if (!file.exists()) {
                // create the file with restricted permissions
                file = CommonFileUtil.createNewFileSafe(
                    file.getCanonicalPath(), "rw-r-----");
            }
            // Opened in append mode, so lines are added after any content already in the file
            // rather than replacing it.
            bw = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file, true), "UTF-8"));
            // Iterating only reads the queue; each object becomes one line in the toString() form
            // that convertToBean checks on reload.
            for (Object obj : queue) {
                bw.write(obj.toString());
                bw.newLine();
            }
        }
        catch (FileNotFoundException e) {
            logger.error("[websvrfm-s]File Not Found Exception : "
                + SafeText.safeExceptionLog(e));
        }
        catch (IOException e) {
            logger.error("[websvrfm-s]save Queue File IOException : "
                + SafeText.safeExceptionLog(e));
        }
        finally {
            try {
                if (null != bw) {
                    bw.close();
                }
            }
            catch (IOException e) {
                logger.warn("[websvrfm-s]close BufferedWriter IOException : "
                    + SafeText.safeExceptionLog(e));
            }
        }
    }

    /**
    * getTempFilePath<br/>
    * [getTempFilePath \u83B7\u53D6\u6587\u4EF6\u5B58\u50A8\u76EE\u5F55].
    * 
    * @return
    * @see
    */
    private String getTempFilePath() {
        // Utils.getFilePath resolves the webapp-relative directory. mkdir creates only the last
        // level, and the path is returned even when creation fails; later file opens then hit the
        // IOException handling in the callers.
        String alermTmpDir = Utils.getFilePath("/WEB-INF/alarmtemp");
        logger.debug(
            "[websvrfm-p]File alermTmpDir = " + SafeText.safeLog(alermTmpDir));
        try {
            File file = new File(alermTmpDir);
            logger.debug("[websvrfm-p]File exists = " + file.exists());
            if (!file.exists()) {
                logger.warn("[websvrfm-p]File does not exist!");
                if (!file.mkdir()) {
                    logger.error("[websvrfm-p]Create file [filePath = "
                        + SafeText.safeLog(alermTmpDir) + "] error");
                }
            }
        }
        catch (SecurityException e) {
            logger.error("[websvrfm-s]Create temp file directory failed SecurityException : "
                + SafeText.safeExceptionLog(e));
        }
        return alermTmpDir;
    }

}
