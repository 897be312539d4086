/*
 * Runs a batch of tasks in parallel, each on its own thread inside its own transaction, and makes
 * them commit or roll back together. Each task thread does its work, counts down a shared latch,
 * then waits on that latch until every task is done or the timeout passes. It commits only if the
 * shared result flag is still true. executAsync blocks until all task threads have finished, and
 * getResult then reports the flag.
 */
package com.yh.zq.util;

import com.yh.zq.util.transcation.ConsumeMore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

class AsyncTransaction {

    private static final Logger log = LoggerFactory.getLogger(AsyncTransaction.class);
    /**
     * The number of seconds each task thread waits on the latch before rolling back; it is 120
     * unless the timeout constructor sets it.
     */
    private long TIME_OUT =120l;
    private PlatformTransactionManager platformTransactionManager;
    private TransactionDefinition transactionDefinitaion;
    private ThreadPoolTaskExecutor threadPoolTaskExecutor;
    private ConsumeMore[] tasks;
    private List<CompletableFuture> taskFutures;
    /**
     * Starts true, and any failure or timeout sets it false. Nothing sets it back to true, so
     * running the same instance again starts from the previous outcome.
     */
    private AtomicReference<Boolean> result = new AtomicReference<>(true);

    /**
     * 计数器
     */
    private CountDownLatch countDownLatch;


    public AsyncTransaction(PlatformTransactionManager platformTransactionManager, TransactionDefinition transactionDefinitaion, ThreadPoolTaskExecutor threadPoolTaskExecutor, ConsumeMore[] tasks) {
        this.platformTransactionManager = platformTransactionManager;
        this.transactionDefinitaion = transactionDefinitaion;
        this.threadPoolTaskExecutor = threadPoolTaskExecutor;
        this.tasks = tasks;
    }

    public AsyncTransaction(PlatformTransactionManager platformTransactionManager, TransactionDefinition transactionDefinitaion, ThreadPoolTaskExecutor threadPoolTaskExecutor, ConsumeMore[] tasks,Long timeOut) {
        this.platformTransactionManager = platformTransactionManager;
        this.transactionDefinitaion = transactionDefinitaion;
        this.threadPoolTaskExecutor = threadPoolTaskExecutor;
        this.tasks = tasks;
        this.TIME_OUT = timeOut;
    }


    public void executAsync() {


        // With zero tasks the latch starts at zero, allOf completes at once, and the flag stays
        // true.
        taskFutures = new ArrayList<>(tasks.length);
        //每个任务完成后计数减一
        countDownLatch = new CountDownLatch(tasks.length);

        //循环启动任务
        for (ConsumeMore task : tasks) {
            // Spring binds a transaction to the thread that began it, so begin, work, and the
            // later commit or rollback all stay inside this lambda. Each task gets a newly created
            // thread rather than a pooled worker, so every task can block on the latch at the same
            // time.
            CompletableFuture<Object> uCompletableFuture = CompletableFuture.supplyAsync(() -> {
                TransactionStatus transactionStatus = null;
                Object taskResult = null;
                try {
                    // If beginning the transaction throws, the status stays null; the flag goes
                    // false and the thread still counts down, but it has nothing to finish.
                    transactionStatus = platformTransactionManager.getTransaction(transactionDefinitaion);
                    log.info("transaction execute start ");
                    taskResult = task.execute();
                    log.info("transaction execute end ");

                } catch (Exception e) {
                    //如果异常则标记失败，所有任务都会回滚
                    result.set(false);
                    log.info("transaction execute fail ", e);
                }

                /**
                 * 添加结束标志
                 */
                countDownLatch.countDown();


                /**
                 * 等待所有任务结束后提交或回滚
                 */
                if (transactionStatus != null) {
                    // The flag is cleared before countDown, and the latch makes that write visible
                    // to every thread returning from await, so one failed task makes all the
                    // others roll back.
                    handleTransaction(transactionStatus);
                }

                return taskResult;
            }, runnable -> threadPoolTaskExecutor.createThread(runnable).start());

            taskFutures.add(uCompletableFuture);
        }

        CompletableFuture[] ts = taskFutures.toArray(new CompletableFuture[taskFutures.size()]);
        CompletableFuture<Void> voidCompletableFuture = CompletableFuture.allOf(ts);
        //等待计算完毕
        try {
            // Returns only after every task thread has committed or rolled back, so the flag is
            // final here.
            voidCompletableFuture.get();
            log.info("====tasks finished, result is {}", result.get());
        } catch (InterruptedException | ExecutionException e) {
            result.set(false);
            log.info("====tasks exception ",e);
        }


    }

    private void handleTransaction(TransactionStatus transactionStatus) {
        //等待所有任务结束。 result == false 或者 timeOut都会回滚
        try {
            // For example, with 120 s, if one task is still running at 120 s, every other thread
            // times out, clears the flag and rolls back. The slow thread then finds the latch at
            // zero but the flag false, so it rolls back too.
            boolean await = countDownLatch.await(TIME_OUT, TimeUnit.SECONDS);
            if(!await ){
                result.set(false);
                log.warn("=====time out 60s");
                log.warn("====task rollback");
                platformTransactionManager.rollback(transactionStatus);
            }else if (!result.get()){
                log.info("====task rollback");
                platformTransactionManager.rollback(transactionStatus);
            }else {
                log.info("====task commit");
                platformTransactionManager.commit(transactionStatus);
            }
        } catch (InterruptedException e) {
            // An interrupted wait rolls back only this thread's transaction and leaves the flag as
            // it is.
            platformTransactionManager.rollback(transactionStatus);
            log.info("====task exception ",e);
        }
    }


    /**
     * executAsync replaces the futures list and the latch, so only the supplied result reference
     * carries over. A false value there makes every task roll back.
     */
    public AsyncTransaction(PlatformTransactionManager platformTransactionManager, TransactionDefinition transactionDefinitaion, ThreadPoolTaskExecutor threadPoolTaskExecutor, ConsumeMore[] tasks, List<CompletableFuture> taskFutures, AtomicReference<Boolean> result, CountDownLatch countDownLatch) {
        this.platformTransactionManager = platformTransactionManager;
        this.transactionDefinitaion = transactionDefinitaion;
        this.threadPoolTaskExecutor = threadPoolTaskExecutor;
        this.tasks = tasks;
        this.taskFutures = taskFutures;
        this.result = result;
        this.countDownLatch = countDownLatch;
    }

    public List<CompletableFuture> getTaskFutures() {
        return taskFutures;
    }

    public AtomicReference<Boolean> getResult() {
        return result;
    }
}
