/*
 * Boots the Spring application, which picks up the configuration classes and beans under this
 * package.
 */
package noo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Noo {
    public static void main(String[] args) {
        SpringApplication.run(Noo.class, args);
    }

}
