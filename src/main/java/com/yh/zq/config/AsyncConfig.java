/*
 * Defines the application's async task pool, sized and tuned from task.pool properties, and turns
 * a numeric property into one of the four standard ThreadPoolExecutor rejection policies;
 * @EnableAsync turns on Spring's handling of @Async methods.
 */
package com.yh.zq.config;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
@EnableAsync
public class AsyncConfig {

    @Value("${spring.application.name:business}")
    private String applicationName;
    /**
     * 线程池核心线程数大小
     */
    @Value("${task.pool.corePoolSize:10}")
    private int corePoolSize;
    /**
     * 线程池内最大线程数
     */
    @Value("${task.pool.maxPoolSize:20}")
    private int maxPoolSize;
    /**
     * 线程池内空闲线程存活时间
     */
    @Value("${task.pool.keepAliveTime:300}")
    private int keepAliveTime;
    /**
     * 队列容量
     */
    @Value("${task.pool.queueCapacity:50}")
    private int queueCapacity;
    /**
     * 线程池拒绝策略
     * 1.CallerRunsPolicy(默认 由调用方执行任务)
     * 2.AbortPolicy(丢弃任务 抛RejectedExecutionException异常)
     * 3.DiscardPolicy(丢弃任务， 不会抛异常)
     * 4.DiscardOldestPolicy(丢弃队列中靠最前的任务，并执行当前任务)
     */
    @Value("${task.pool.rejectHandler:1}")
    private int rejectHandler;

    @Bean
    @Lazy
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ExThreadPoolTaskExecutor();

        //核心线程数大小
        executor.setCorePoolSize(corePoolSize);
        //最大线程数大小
        executor.setMaxPoolSize(maxPoolSize);
        //队列容量
        executor.setQueueCapacity(queueCapacity);
        //存活时间
        executor.setKeepAliveSeconds(keepAliveTime);
        //线程前缀名
        executor.setThreadNamePrefix(applicationName + "-async-");
        //拒绝策略
        executor.setRejectedExecutionHandler(getRejectHandler(rejectHandler));

        // initialize builds the underlying executor, so the settings above take effect when the
        // pool is created.
        executor.initialize();
        return executor;
    }

    /**
     * Maps 1 to CallerRunsPolicy, 2 to AbortPolicy, 3 to DiscardPolicy and 4 to
     * DiscardOldestPolicy; null also gives CallerRunsPolicy, and any other number leaves the
     * result null.
     */
    public RejectedExecutionHandler getRejectHandler(Integer choose) {
        RejectedExecutionHandler rejectedExecutionHandler = null;
        if (null == choose) {
            //默认采用 CallerRunsPolicy 策略
            rejectedExecutionHandler = new ThreadPoolExecutor.CallerRunsPolicy();
        } else if (choose == 1) {
            rejectedExecutionHandler = new ThreadPoolExecutor.CallerRunsPolicy();
        } else if (choose == 2) {
            rejectedExecutionHandler = new ThreadPoolExecutor.AbortPolicy();
        } else if (choose == 3) {
            rejectedExecutionHandler = new ThreadPoolExecutor.DiscardPolicy();
        } else if (choose == 4) {
            rejectedExecutionHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
        }
        return rejectedExecutionHandler;
    }
}
