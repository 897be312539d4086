/*
 * Runs the code generator on a gen_order table and checks which files land in which module of a
 * throwaway multi-module project. Before each test the table is created and five business-* module
 * folders are made in a fresh temporary directory. Each run points the user.dir property at
 * business-starter, so generated paths resolve from there. The tests cover a full run through
 * Application.main, a run of AutoMpU.builder with false as its first argument, and the text that
 * AutoMpU.main prints.
 */
package com.yh.zq.auto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yh.zq.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = Application.class)
class AutoMpUTest {

    /**
     * Package path shared by every expected Java source; RESOURCES is the matching path for mapper
     * XML under each module's resources folder.
     */
    private static final String JAVA = "src/main/java/com/yh/zq/";
    private static final String RESOURCES = "src/main/resources/com/yh/zq/";

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private AutoMpU autoMpU;

    @TempDir
    Path project;

    @BeforeEach
    void createTableAndModules() throws IOException {
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS gen_order (id BIGINT AUTO_INCREMENT PRIMARY KEY,"
                + " order_no VARCHAR(32), delete_flag TINYINT)");
        for (String module : new String[]{"starter", "model", "dao", "service", "web"}) {
            Files.createDirectories(project.resolve("business-" + module));
        }
    }

    /** runs the generator as if started in the business-starter folder */
    private void inStarter(Runnable run) {
        // The previous value is kept so the finally block can restore it; without that, later
        // tests in the same JVM would resolve paths from the temporary folder.
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", project.resolve("business-starter").toString());
        try {
            run.run();
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    private String read(String file) throws IOException {
        // Paths are relative to the temporary project root, and contents are decoded as UTF-8.
        return new String(Files.readAllBytes(project.resolve(file)), "UTF-8");
    }

    @Test
    void startWritesEachLayerIntoItsModule() throws IOException {
        inStarter(() -> Application.main(new String[]{"gen_order"}));

        // Expected serial id: the absolute value of the low 64 bits of a name-based UUID built
        // from the table name's bytes, so it is the same on every run.
        long serialVersionUID = Math.abs(UUID.nameUUIDFromBytes("gen_order".getBytes()).getLeastSignificantBits());
        String entity = read("business-model/" + JAVA + "entity/GenOrder.java");
        assertTrue(entity.startsWith("package com.yh.zq.entity;"));
        assertTrue(entity.contains("serialVersionUID = " + serialVersionUID + "L;"));
        assertTrue(entity.contains("@TableLogic"));
        assertTrue(read("business-dao/" + JAVA + "mapper/GenOrderMapper.java").startsWith("package com.yh.zq.mapper;"));
        assertTrue(read("business-dao/" + RESOURCES + "mapper/GenOrderMapper.xml").contains("namespace=\"com.yh.zq.mapper.GenOrderMapper\""));
        assertTrue(read("business-service/" + JAVA + "service/GenOrderService.java").startsWith("package com.yh.zq.service;"));
        assertTrue(read("business-service/" + JAVA + "service/impl/GenOrderServiceImpl.java").startsWith("package com.yh.zq.service.impl;"));
        String controller = "business-web/" + JAVA + "controller/GenOrderController.java";
        // The table name gen_order is expected to become the request path /gen/order.
        assertTrue(read(controller).contains("@RequestMapping(\"/gen/order\")"));
        assertTrue(read("business-dao/" + JAVA + "ext/mapper/GenOrderMapperExt.java").startsWith("package com.yh.zq.ext.mapper;"));
        assertTrue(read("business-dao/" + RESOURCES + "ext/mapper/GenOrderMapperExt.xml").contains("namespace=\"com.yh.zq.ext.mapper.GenOrderMapperExt\""));
        // No entry named D: may appear relative to the process working directory or inside the
        // starter module, so output must go only to the module folders.
        assertFalse(Files.exists(Path.of("D:")));
        assertFalse(Files.exists(project.resolve("business-starter/D:")));

        // Second pass: both files are edited by hand, then regeneration must rewrite the entity
        // but leave the edited controller as it is.
        Files.write(project.resolve("business-model/" + JAVA + "entity/GenOrder.java"), "edited".getBytes());
        Files.write(project.resolve(controller), "edited".getBytes());
        inStarter(() -> Application.main(new String[]{"gen_order"}));
        assertTrue(read("business-model/" + JAVA + "entity/GenOrder.java").startsWith("package com.yh.zq.entity;"));
        assertEquals("edited", read(controller));
    }

    @Test
    void withoutExtNoExtFilesAreWritten() {
        // With false as the first argument the controller is still generated, but no ext folder
        // may appear under the dao module's java or resources tree.
        inStarter(() -> autoMpU.builder(false, "gen_order"));

        assertTrue(Files.exists(project.resolve("business-web/" + JAVA + "controller/GenOrderController.java")));
        assertFalse(Files.exists(project.resolve("business-dao/" + JAVA + "ext")));
        assertFalse(Files.exists(project.resolve("business-dao/" + RESOURCES + "ext")));
    }

    @Test
    void mainPrintsSchemaOfSampleUrl() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            AutoMpU.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Output is split on any line break, and only the second line is compared.
        assertEquals("business-demo", printed.toString().split("\\R")[1]);
    }
}
