package task;

/**
 * Created and held by ActivityTaskTracker.
 */
public class TaskHelper {
}
