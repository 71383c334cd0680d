/*
 * Boots the Spring application; @SpringBootApplication scans this package and its subpackages for
 * components.
 */
package com.quarorex.backend;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class BackendApplication {

    public static void main(String[] args) {
        SpringApplication.run(BackendApplication.class, args);
    }

}
