package app.grs.cache;

import app.update.UpdateResult;

/**
 * 结果回调接口。
 */
public interface ResultCallback {
    /**
     * 返回结果。
     *
     * @param result 返回的结果
     */
    void onResult(UpdateResult result);

    /**
     * 结束时调用。
     */
    void onFinished();
}
