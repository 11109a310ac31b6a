/*
 * Starts the member service as a Spring Boot application. It scans components under com.cyvedex,
 * registers as MyBatis mappers only the interfaces carrying MyBatisJpaMapper, and turns on
 * scheduled tasks and @Async execution.
 */
package com.cyvedex;

import com.simple.mybatis.MyBatisJpaMapper;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.cyvedex")
@MapperScan(basePackages = "com.cyvedex", annotationClass = MyBatisJpaMapper.class)
@EnableScheduling
@EnableAsync
public class MemberBootApplication {
  /**
   * Starts the member service.
   */
  public static void main(String[] args) {
    SpringApplication.run(MemberBootApplication.class, args);
  }
}
