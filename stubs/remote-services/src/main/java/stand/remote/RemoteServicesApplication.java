package stand.remote;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stand-in for the product's other services (sys-service, hs-service) and for the outside
 * hosts that the outpatient service calls. One port; one controller per replaced service.
 */
@SpringBootApplication
public class RemoteServicesApplication {

    public static void main(String[] args) {
        SpringApplication.run(RemoteServicesApplication.class, args);
    }
}
