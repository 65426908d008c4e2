/*
 * Starts the Spring Boot application with caching enabled, scanning components in every package
 * under com.melnelor, not only com.melnelor.dasc.
 */
package com.melnelor.dasc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

/**
 * 应用启动类，扫描com.melnelor下的全部组件
 */
@SpringBootApplication(scanBasePackages = "com.melnelor")
@EnableCaching
public class DascApplication {
    public static void main(String[] args) {
        SpringApplication.run(DascApplication.class, args);
    }
}
