package backup.callback;

/**
 * 状态监听接口
 *
 */
public interface StateListener {
    /**
     * 监听状态，可操作
     */
    void onReady();

    /**
     * 监听错误
     */
    void onError();

    /**
     * 监听成功或者完成
     */
    void onDone();

    /**
     * 监听状态被取消
     */
    void onCancel();
}
