package files;

/** Reports the outcome of saving a file to the method-channel result. */
public class SaveResultHandler {
    public final results.ResultWrapper result;

    public SaveResultHandler(results.ResultWrapper result) {
        this.result = result;
    }

    public void onSuccess(String path) {
        result.success(path);
    }

    public void onError(String title, String message) {
        result.error(title, message, null);
    }
}
