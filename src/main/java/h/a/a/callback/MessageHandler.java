/*
 * Declares a callback that receives one Android Message to handle.
 */
package h.a.a.callback;

/**
 * 消息处理器
 */

public interface MessageHandler {

    void handleMessage(android.os.Message msg);
}
