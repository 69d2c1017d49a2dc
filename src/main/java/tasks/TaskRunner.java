package tasks;

import com.dorroro.CoreService;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs background work on the service's shared pool.
 */
public class TaskRunner {
    public static <T> Future<T> run(Callable<T> task) {
        return CoreService.ioExecutor.submit(task);
    }
}
