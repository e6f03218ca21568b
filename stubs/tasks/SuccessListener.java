package tasks;

/** Stand-in for Google Play services' task success listener. */
public interface SuccessListener {
    void handleSuccess(Object result);
}
