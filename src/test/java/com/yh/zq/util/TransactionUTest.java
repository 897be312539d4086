/*
 * Integration test of TransactionU and AsyncTransaction against the configured MySQL data source,
 * using a tx_item table that is emptied before each test. Results are read back as sorted ids to
 * show which inserts survived. It covers the beans built from settings, commit and rollback on a
 * single thread, and several tasks on the async pool that commit or roll back together. It also
 * covers failure when a commit or a connection cannot be had, and a timeout that belongs to one
 * AsyncTransaction instance only.
 */
package com.yh.zq.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import com.yh.zq.Application;
import com.yh.zq.config.ExThreadPoolTaskExecutor;
import com.yh.zq.util.transcation.ConsumeMore;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;

/**
 * Sets the pool's rejectHandler to 2 and its core size to 1; contextBuildsPoolsFromSettings
 * expects this rejectHandler setting to give an AbortPolicy handler.
 */
@SpringBootTest(classes = Application.class, properties = {"task.pool.rejectHandler=2", "task.pool.corePoolSize=1"})
class TransactionUTest {

    @Resource
    private TransactionU transactionU;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private DataSource dataSource;

    @Resource
    private PlatformTransactionManager platformTransactionManager;

    @Resource
    private TransactionDefinition transactionDefinitaion;

    @Resource
    private ThreadPoolTaskExecutor threadPoolTaskExecutor;

    @BeforeEach
    void emptyTable() {
        // CREATE IF NOT EXISTS plus DELETE gives every test an empty table, since rows committed
        // by one test would otherwise carry over.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS tx_item (id INT PRIMARY KEY)");
        jdbcTemplate.execute("DELETE FROM tx_item");
    }

    private Integer insert(int id) {
        // Returns the update count, 1 per inserted row, so it can serve directly as a task's
        // return value.
        return jdbcTemplate.update("INSERT INTO tx_item (id) VALUES (?)", id);
    }

    private List<Integer> ids() {
        return jdbcTemplate.queryForList("SELECT id FROM tx_item ORDER BY id", Integer.class);
    }

    @Test
    void contextBuildsPoolsFromSettings() {
        assertTrue(dataSource instanceof DruidDataSource);
        assertTrue(((DruidDataSource) dataSource).getUrl().startsWith("jdbc:mysql://localhost:3306/business"));
        assertTrue(platformTransactionManager instanceof DataSourceTransactionManager);
        assertTrue(threadPoolTaskExecutor instanceof ExThreadPoolTaskExecutor);
        assertTrue(threadPoolTaskExecutor.getThreadPoolExecutor().getRejectedExecutionHandler() instanceof ThreadPoolExecutor.AbortPolicy);
    }

    @Test
    void executeCommitsOrRollsBack() {
        // execute reports true when the callback commits and false when it throws. The failed
        // run's insert of 2 is rolled back, which leaves only 1.
        assertTrue(transactionU.execute(args -> insert(1)));
        assertFalse(transactionU.execute(args -> {
            insert(2);
            throw new IllegalStateException("fail");
        }));
        assertEquals(List.of(1), ids());
    }

    @Test
    void executeAsyncCommitsAllOnPoolThreads() {
        List<String> threads = new CopyOnWriteArrayList<>();
        // Both tasks record their thread name, so the test can show they ran on the async pool,
        // whose threads are expected to start with business-async-.
        assertTrue(transactionU.executeAsync(args -> {
            threads.add(Thread.currentThread().getName());
            return insert(1);
        }, args -> {
            threads.add(Thread.currentThread().getName());
            return insert(2);
        }));
        assertEquals(List.of(1, 2), ids());
        assertTrue(threads.stream().allMatch(name -> name.startsWith("business-async-")));
    }

    @Test
    void executeAsyncRollsBackAllWhenOneThrows() {
        // The first task's insert succeeds on its own, but the second task throws, so the table
        // must end empty: all tasks commit or none do.
        assertFalse(transactionU.executeAsync(args -> insert(1), args -> {
            insert(2);
            throw new IllegalStateException("fail");
        }));
        assertEquals(List.of(), ids());
    }

    @Test
    void executeAsyncFailsWhenACommitFails() {
        // the inner execute marks the task's transaction rollback-only, so its commit throws
        assertFalse(transactionU.executeAsync(args -> transactionU.execute(inner -> {
            throw new IllegalStateException("fail");
        })));
    }

    @Test
    void executeAsyncFailsWithoutWaitingWhenConnectionsRunOut() {
        // One more task than the data source's maxActive, each needing a connection for its query.
        // executeAsync must give up and return false within 30 seconds rather than block.
        ConsumeMore[] tasks = Collections.nCopies(((DruidDataSource) dataSource).getMaxActive() + 1, (ConsumeMore) args -> ids()).toArray(new ConsumeMore[0]);
        assertTimeout(Duration.ofSeconds(30), () -> assertFalse(transactionU.executeAsync(tasks)));
    }

    @Test
    void timeOutBelongsToEachRun() {
        // Built with a timeout of 0 and no tasks, and never run; it is there only to show that
        // this value must not reach slowTask.
        new AsyncTransaction(platformTransactionManager, transactionDefinitaion, threadPoolTaskExecutor, new ConsumeMore[0], 0L);
        // Made without a timeout argument. Its second task sleeps 0.3 seconds in the database, yet
        // the run must still succeed and keep both rows.
        AsyncTransaction slowTask = new AsyncTransaction(platformTransactionManager, transactionDefinitaion, threadPoolTaskExecutor,
                new ConsumeMore[]{args -> insert(1), args -> {
                    jdbcTemplate.queryForObject("SELECT SLEEP(0.3)", Integer.class);
                    return insert(2);
                }});
        slowTask.executAsync();
        // getResult holds the outcome of executAsync, and get gives true once both tasks have
        // committed.
        assertTrue(slowTask.getResult().get());
        assertEquals(List.of(1, 2), ids());
    }
}
