package com.telrario.tianheiiapppay;

/**
 * Posted on EventBus by UploadActivity when the game may start; message is the JSON text with
 * preloadPath, gameUrl and updateFlg.
 */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
