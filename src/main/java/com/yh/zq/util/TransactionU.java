/*
 * A Spring bean that runs work in transactions built from the injected manager and definition.
 * execute runs one action on the calling thread. executeAsync hands a batch to AsyncTransaction so
 * the tasks run on separate threads and commit or roll back together.
 */
package com.yh.zq.util;

import com.yh.zq.util.transcation.ConsumeMore;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 事务执行工具，executeAsync 开启多个线程，每个任务各自一个事务
 */
@Component
public class TransactionU {

    private static final Logger log = LoggerFactory.getLogger(TransactionU.class);

    private static long TIME_OUT = 120l;

    @Resource
    private PlatformTransactionManager platformTransactionManager;

    @Resource
    private TransactionDefinition transactionDefinitaion;

    @Resource
    private ThreadPoolTaskExecutor  threadPoolTaskExecutor;

    /**
     * Any Exception from the action rolls back the transaction and is logged rather than rethrown,
     * so callers learn of a failure only through the false return.
     */
    public Boolean execute(ConsumeMore action){

        TransactionStatus   transactionStatus = platformTransactionManager.getTransaction(transactionDefinitaion);
        try {
            log.info("transaction execute start ");
            action.execute();
            platformTransactionManager.commit(transactionStatus);
            log.info("transaction execute end ");
            return true;
        } catch (Exception e) {
            platformTransactionManager.rollback(transactionStatus);
            log.info("transaction execute fail ", e);
            return  false;
        }

    }

    /**
     * A new AsyncTransaction is built for each call because its flag is never reset. Calling with
     * no tasks returns true.
     */
    public Boolean executeAsync(ConsumeMore... tasks){
        AsyncTransaction asyncTransaction = new AsyncTransaction(platformTransactionManager,transactionDefinitaion,threadPoolTaskExecutor,tasks,TIME_OUT);
        asyncTransaction.executAsync();
        return  asyncTransaction.getResult().get();

    }





}
