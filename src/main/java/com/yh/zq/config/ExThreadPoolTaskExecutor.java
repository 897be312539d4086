package com.yh.zq.config;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 项目使用的线程池
 */
public class ExThreadPoolTaskExecutor extends ThreadPoolTaskExecutor {
}
